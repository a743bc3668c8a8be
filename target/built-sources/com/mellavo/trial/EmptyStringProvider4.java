package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProvider4
{
	public String emptyString() {
		int key = D.lij() ^ VV.lli;
		char[] chars = {};
		return new String(chars);
	}
}

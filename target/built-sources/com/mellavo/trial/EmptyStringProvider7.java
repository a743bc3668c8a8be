package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProvider7
{
	public String emptyString() {
		int key = D.lij() ^ VV.lIj;
		char[] chars = {};
		return new String(chars);
	}
}

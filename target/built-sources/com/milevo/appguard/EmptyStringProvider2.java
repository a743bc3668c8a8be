package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProvider2
{
	public String emptyString() {
		int key = D.llj() ^ VV.jIi;
		char[] chars = {};
		return new String(chars);
	}
}

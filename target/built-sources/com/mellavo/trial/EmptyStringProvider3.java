package com.mellavo.trial;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class EmptyStringProvider3
{
	public String emptyString() {
		int key = D.llj() ^ VV.jl1;
		char[] chars = {};
		return new String(chars);
	}
}

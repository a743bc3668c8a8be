package com.mellavo.trial;

import android.content.Context;
import android.support.v4.soft.D;
import android.support.v4.soft.VV;

public class FreeTrialController {

	public static void callTrialMsgBox(String versionName, Context context) {
		dispatch(238725, versionName, context);
		return;
	}

	public static void callTrialWaterMark(String versionName, Context context) {
		dispatch(238741, versionName, context);
		return;
	}

	// Selects the trial component from the keyed code and hands it to D.ii1i together with the decoded target name.
	public static Object dispatch(int minus, Object... objs) {
		switch (D.lij() ^ VV.jji ^ minus) {
		case 1166501157:
			{
				String versionName = (String) objs[0];
				Context context = (Context) objs[1];
				Object[] args = {new TrialWaterMark(), new Object[]{versionName, context}};
				D.ii1i(decodeChars(new char[]{}), args);
				break;
			}
		case 1166501173:
			{
				String versionName = (String) objs[0];
				Context context = (Context) objs[1];
				Object[] args = {new TrialMsgBox(), new Object[]{versionName, context}};
				D.ii1i(decodeString(""), args);
				break;
			}
		default:
			break;
		}
		return null;
	}

	// Each char keeps its high byte XORed with the seed and its low byte XORed with a rotating byte of VV.il1.
	public static String decodeString(String str) {
		int l = str.length();
		char[] ret = new char[l];
		int seed = D.IIj();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			int lowCh = ch & 0xFF;
			int lowKey = ((VV.il1 >> (i * 8 % 32)) ^ lowCh) & 0xFF;
			int highCh = ch & 0xFF00;
			int highKey = highCh ^ seed;
			ret[i] = (char) ((highKey & 0xFF00) | lowKey);
		}
		return new String(ret);
	}
	
	// Every pair of input chars yields one output char: low byte keyed by the seed, high byte keyed by VV.iIi.
	public static String decodeChars(char[] carr) {
		int l = carr.length;
		char[] ret = new char[l / 2];
		int seed = D.j1I();
		for (int i = 0; i < carr.length; i += 2) {
			char lowCh = carr[i];
			int lowKey = (seed >> ((i / 2 % 4) * 8)) & 0xFF;
			lowCh = (char)(lowCh ^ lowKey);
			
			char highCh = (char) ((carr[i + 1] ^ VV.iIi[i / 2 % 4]) << 8);
			ret[i / 2] = (char) (((highCh | lowCh) ^ VV.jji) & 0xFFFF);
		}
		return new String(ret);
	}
}

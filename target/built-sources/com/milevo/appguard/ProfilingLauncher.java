package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

class ProfilingLauncher
{
  private static final Object lock = new Object();
  
  public static String decodeLogTag(String s) {
     // High byte is xored with D.j1I(), low byte with byte (j % 4) of VV.jji.
 
     char[] chars = new char[s.length()];
     int key = D.j1I();
 
     for(int j =0; j < s.length() ; j++)
     {
         char c = s.charAt(j);
         char decoded = (char)(
             ( ( (c^key ) & 0xff00 ) | ( ((VV.jji >> (j*8%32) ) ^( c&0xff )  )&0xff ) ) 
         );
         chars[j]  = decoded;
     }
 
     return new String(chars);
  }
  
  private static void loadProfilingMembers(String s, String s1, String s2) throws InterruptedException
  {
    int i;
    do
    {
      i = profilingLoader(s, s1, s2);
      if (i != 0)
      {
        synchronized (lock)
        {
          lock.wait(5000L);
        }
      }
    }
    while (i != 0);
  }
  
  private static int profilingLoader(String s, String s1, String s2)
  {
    FileDownloader downloader = new FileDownloader();
    return downloader.loader(s, s1, s2);
  }
  
  public static void start(String... args)
  {
    try
    {
      loadProfilingMembers(args[0], args[1], args[2]);
      
      String[] targets = D.k(4,
                  args[2],
               5).split(D.j1l(""));
      
      for (int i = 0; i < targets.length; i++)
      {
        loadProfilingMembers(args[0], targets[i], args[2]);
        AppGuard.m7++;
      }
      
      D.k(5,
                  decodeLogTag(""),
                  AppGuard.m7);
    }
    catch (InterruptedException e) {}
  }
}

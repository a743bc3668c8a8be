package com.milevo.appguard;

import android.support.v4.soft.D;
import android.support.v4.soft.VV;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloader
{
  private int downloadFile(String baseUrl, String target, String dstPath)
  {
    InputStream input = null;
    HttpURLConnection connection = null;
    String separator = decodeSeparator("✺");
    
    FileOutputStream output = null;
    try
    {
      URL url = new URL(String.valueOf(baseUrl) + separator + target);
      connection = (HttpURLConnection)url.openConnection();
      if (connection == null)
      {
        return -1;
      }
      D.ilii(
                  "",
                  connection,
               Integer.valueOf(5000));
      
      D.ilii(
                  "",
                  connection,
               Integer.valueOf(5000));
      
      D.ilii(
                  "",
                    connection);
      
      int i = D.iI1l(
                  "",
                    connection);
      
      if (i != 200) {
        return -2;
      }
      D.iI1l(
                  "",
                    connection);
      
      input = connection.getInputStream();
      output = new FileOutputStream(String.valueOf(dstPath) + separator + target);
      
      
      byte[] buffer = new byte[4096];
      
      int k;
      while ((k = D.iI1l(
                  "",
                    input, buffer)) != -1)
      {
        D.ilii(
                  "",
                  output,
                  buffer,
                   Integer.valueOf(0),
                  Integer.valueOf(k));
      }
      return 0;
    }
    catch (Exception e)
    {
      return -3;
    }
    finally
    {
      try
      {
        if (output != null) {
          D.ilii(
                  "",
                  output);
        }
        if (input != null) {
          D.ilii(
                  "",
                  input);
        }
      }
      catch (Exception e)
      {
        // Only an IOException from closing is handled here; anything else propagates.
        if (!(e instanceof IOException)) {
          throw e;
        }
        if (connection != null) {
          D.ilii(
                  "",
                    connection);
        }
      }
      if (connection != null) {
        D.ilii(
                  "",
                    connection);
      }
    }
  }
  
  public static String decodeSeparator(String s) {
    // High byte is xored with D.j1I(), low byte with byte (j % 4) of VV.iil.

    char[] chars = new char[s.length()];
    int key = D.j1I();

    for(int j =0; j < s.length() ; j++)
    {
        char c = s.charAt(j);
        char decoded = (char)(
            ( ( (c^key ) & 0xff00 ) | ( ((VV.iil >> (j*8%32) ) ^( c&0xff )  )&0xff ) ) 
        );
        chars[j]  = decoded;
    }

    return new String(chars);
 }
  
  protected int loader(String baseUrl, String target, String dstPath)
  {
    // The download is invoked indirectly through D.
    return D.iI1l(
                  "",
                  this, baseUrl, target, dstPath);
  }
}

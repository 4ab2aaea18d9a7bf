/*
 * A LogFilter that accepts every file, whatever context, file or lowercased name it is given.
 */
package com.pelsavio.virdroid.supporttool.logcollect.filter;

import android.content.Context;

import java.io.File;

public class AcceptAllFilter implements LogFilter
{

  @Override
  public boolean accept(Context appContext, File file, String lowerCaseName)
  {
    return true;
  }
}

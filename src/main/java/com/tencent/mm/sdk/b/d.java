/*
 * Resolves display strings that may carry a "!" marker. Unmarked strings come back as given.
 * Marked ones are looked up in F first and otherwise parsed, and any exception along the way
 * yields "[td]" followed by src2.
 */
package com.tencent.mm.sdk.b;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class d
{
  private com.tencent.mm.a.a E;
  private c<String, String> F;
  
  // Strings starting with "!" hold "<length>@<encoded part><plain rest>"; the encoded part is decoded and the result cached.
  public final String i(String src)
  {
	  String dst=null;
	  String src2=src;
    try
    {
      if (!src.startsWith("!")){
    	  dst=src;
      } else if (F.a(src)) {
          dst=(String)F.get(src);
      }  else{
    	  src2 = src.substring("!".length());
          String[] arr = src2.split("@");
          if (arr.length > 1)
          {
            String str1=(String)arr[0];
            int enlen = Integer.valueOf(arr[0]);
            // Example: src "!3@abcxyz" gives src2 "3@abcxyz", enlen 3, str3 = src2.substring(2, 5)
            // = "abc" and str4 = "xyz".
            String str3 = src2.substring(1 + str1.length(), 1 + str1.length() + enlen);
            String str4 = src2.substring(1 + (str1.length() + enlen));
            String str5 = E.h(str3);
            dst=str5 + str4;
            F.put(src, dst);
          } else
          {
        	  dst=src2;
          }
      }
    } catch (Exception e)
    {
      ThrowableExtension.printStackTrace(e);
      // src2 still holds all of src, marker included, if the failure came before the marker was
      // stripped.
      dst="[td]"+src2;
    }
    return dst;
  }
}

/*
 * Masks blocked words using a list held by a lazily created singleton, recording in a static flag
 * whether masking happened.
 */
package com.calbera.livehouse.utils;

import java.util.List;

/**
 * 屏蔽字过滤
 */
public class WordFilterUtil {
  public static boolean hasSenWord = false;
  private static List<String> list;

  private WordFilterUtil(List<String> list) {
    WordFilterUtil.list = list;
  }

  public static WordFilterUtil instance;

  /**
   * Only the first call's list is stored; later calls return that instance and ignore their
   * argument.
   */
  public static synchronized WordFilterUtil getInstance(List<String> list) {
    if (instance == null)
      instance = new WordFilterUtil(list);

    return instance;
  }

  public String replaceWord(String content) {
    String temp = content;
    for (String s : list) {
      if (content.contains(s)) {
        content = content.replace(s, "**");
        temp = content;
      } else {
        temp = content;
      }
    }
    // Any "**" in the result sets the flag, including one already in the input; this method only
    // ever sets it to true.
    if (temp.contains("**")) {
      hasSenWord = true;
    }
    return temp;
  }


}

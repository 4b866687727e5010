/*
 * Loads key=value text from a resource chosen by locale on the first lookup, then answers string
 * lookups with a fallback default. getParam calls prepareLanguage, which calls parseFile;
 * parseFile opens the stream through loadFile and calls readItem until it returns null, passing
 * each item to addToHash. The initialised flag and the forced language are static, so any
 * constructor or forceLanguage resets them for every instance, while each instance keeps its own
 * table and debug flag. If no file is found the table stays empty and lookups return their
 * defaults.
 */
package com.daltevio.micro.i8n;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class FileParser {
  /**
   * Shared by all instances: set after each parse attempt, even a failed one, and cleared by every
   * constructor and by forceLanguage so the next getParam parses again.
   */
  private static boolean initialised = false;

  private boolean debug = false;

  private Hashtable data;

  /**
   * When non-null this replaces the device locale in loadFile; shared across instances.
   */
  private static String forcedLanguage = null;

  public FileParser() {
    initialised = false;
    debug = false;
    data = new Hashtable();
  }

  public FileParser(String language, boolean debug) {
    initialised = false;
    this.debug = debug;
    forcedLanguage = language;
    data = new Hashtable();
  }

  public FileParser(String language) {
    initialised = false;
    debug = false;
    forcedLanguage = language;
    data = new Hashtable();
  }

  /**
   * Affects all instances; the next getParam on any of them parses the file again.
   */
  public static void forceLanguage(String language) {
    forcedLanguage = language;
    initialised = false;
  }

  public void toggleDebugging() {
    if (debug)
      debug = false;
    else {
      debug = true;
    }
  }

  private void prepareLanguage() {
    parseFile();
    initialised = true;
  }

  /**
   * Returns a reader for the first language file found, trying the full locale and then shorter
   * forms of it. A locale of two or fewer characters gets a single attempt. If nothing is found it
   * throws, and the message names the last file tried.
   */
  private final InputStreamReader loadFile() throws ParsingException {

    String language = "";

    if (forcedLanguage != null) {
      language = forcedLanguage;
    } else {
      language = System.getProperty("microedition.locale");
    }

    int length = 0;

    String fileName;
    InputStream is;

    do {
      fileName = "/language_" + language + ".properties";

      if (debug)
        System.err.println("Looking for " + fileName);

      is = getClass().getResourceAsStream(fileName);

      // The length is taken before trimming, so the loop test uses the length of the name just
      // tried.
      length = language.length();

      // Fall back to a shorter locale (e.g. "en-US" -> "en") when no file
      // exists for the full one.
      if (length > 2) {
        language = language.substring(0, length - 3); // removing the characters
      }
      // from right to left
    } while (is == null && length > 2);

    if (is == null) {
      throw new ParsingException("Could not find file to open: " + fileName);
    }

    return new InputStreamReader(is);
  }

  /**
   * Reads characters up to an unescaped line break and returns them as one item. A backslash
   * before another backslash gives one backslash, before a line break keeps the break, before n
   * gives a line break, and before any other character is dropped. Returns null at end of input
   * when only whitespace was gathered, or on any exception.
   */
  private final String readItem(InputStreamReader fis) {
    try {
      boolean escapeChar = false;
      boolean nextLine = false;

      int position = -1;

      char[] readChar = new char[1];

      StringBuffer current = new StringBuffer();

      while (!nextLine) {
        // At end of input the text gathered so far is returned, so a last line without a line
        // break still counts.
        if (fis.read(readChar) == -1) {
          String input = current.toString();

          // an item holding only whitespace counts as no item
          if (input.trim().equals("")) {
            return null;
          } else {
            return input;
          }

        }

        if (debug) {
          System.err.print(readChar[0]);
        }

        position++;

        switch (readChar[0]) {
          // <<< Look for Comments >>>
          case '#':
            // Only a # at the start of an item (carriage returns aside) opens a comment. The rest
            // of that line is skipped and position is reset, so the next line can also begin a
            // comment.
            if (position == 0) {
              char[] skip = new char[1];

              while (skip[0] != '\n') {
                if (fis.read(skip) == -1) {
                  // A comment with no closing line break ends here; the catch below turns it into
                  // a null return, which stops parseFile.
                  throw new EOFException();
                }
              }

              position = -1;

            } else {
              current.append(readChar[0]);
              escapeChar = false;
              position++;
            }
            break;

        case '\r':
            // Undoes the increment above, so a carriage return does not push a following # off
            // position zero.
            position--;
            break;

          // <<< Look For Escapes >>>
          case '\\':
            // an escaped backslash stands for itself
            if (escapeChar)
              current.append(readChar[0]);
            escapeChar = !escapeChar;
            break;

          case '\n':
            if (escapeChar) {
              if (debug)
                System.err.println("Escape Code - Intentional LineBreak");

              escapeChar = false;
              current.append(readChar[0]);
            } else {
              if (debug)
                System.err.println("Item Done - LineBreak");

              nextLine = true;
            }
            break;

          default:
            // an escaped n is a line break too
            current.append(escapeChar && readChar[0] == 'n' ? '\n' : readChar[0]);
            escapeChar = false;
            position++;
        }
      }

      if (debug) {
        System.err.println("Read" + current.toString());
      }

      return current.toString();
    } catch (Exception e) {
      if (debug)
        System.err.println("Read Item : " + e.getMessage());
    }

    return null;
  }

  /**
   * Stores each item read until readItem returns null. A missing file is caught here and leaves
   * the table unchanged; a failure to close is ignored.
   */
  private final void parseFile() {
    try {
      InputStreamReader fis = loadFile();

      boolean eof = false;

      // keep reading the file until the end of the file is reached
      do {
        // each call reads one item, which ends at a line break
        String pair = readItem(fis);

        addToHash(pair);

        // Only end of input or a read failure yields null. An empty line gives "", which addToHash
        // skips, so reading carries on.
        eof = (pair == null);
      } while (!eof);

      try {
        fis.close();
      } catch (IOException ex) {
      }
    } catch (ParsingException e) {
      if (debug) {
        System.err.println("Exception while parsing data file \n" + e.getMessage());
      }
    }
  }

  // Assumes valid input
  private final void addToHash(String in) {
    if (in == null)
      return;

    // Splits at the first '=', so a value may itself contain '='. Items without one are skipped,
    // and a later duplicate name replaces the earlier one. Spaces are kept, e.g. "title = Hi"
    // stores key "title " with value " Hi".
    int i = in.indexOf('=');

    if (i == -1)
      return;

    String name = in.substring(0, i);

    String value = in.substring(i + 1);

    data.put(name, value);
  }

  /**
   * Parses the file on first use or after a reset, then looks up the name. Any throwable or a
   * missing name gives def.
   */
  public final String getParam(String name, String def) {
    String res = null;

    try {
      if (!initialised) {
        prepareLanguage();
      }

      res = (String) data.get(name);

    } catch (Throwable t) {
    }

    if (res == null)
      res = def;

    return res;
  }
}

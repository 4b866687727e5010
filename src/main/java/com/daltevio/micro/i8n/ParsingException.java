/*
 * Checked exception that FileParser.loadFile throws when no language file exists.
 */
package com.daltevio.micro.i8n;

public class ParsingException extends Exception {
  public ParsingException() {
  }

  public ParsingException(String message) {
    super(message);
  }
}

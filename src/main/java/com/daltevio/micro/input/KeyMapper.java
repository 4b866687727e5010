/*
 * Full-screen screen for remapping keys: it lists named actions with a primary and a secondary key
 * each, lets the user select a cell and press a new key, and keeps the choices in a record store.
 * The constructor fills both arrays from the defaults, then loadSettings overwrites them with
 * saved bytes. show makes the canvas current and repaints in a loop until keyPressed sets exitMode
 * through Ok, then saveSettings writes both arrays. getKey maps a pressed key back to the default
 * code at the same position, so callers can keep comparing against their defaults.
 */
package com.daltevio.micro.input;

import com.daltevio.micro.framework.InterchangeableCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class KeyMapper extends InterchangeableCanvas {

  /**
   * Current mappings, one per name; -1000 marks a row with no default key.
   */
  private int[] primaryKeys;
  private int[] secondaryKeys;

  /**
   * Kept so that getKey can translate remapped keys back and resetKeys can restore them.
   */
  private int[] defaultPrimaryKeys;
  private int[] defaultSecondaryKeys;

  private String[] names;

  /**
   * Set by fire on a key cell; the next key press becomes that cell's mapping.
   */
  private boolean changingKeys = false;

  //Persistence
  private RecordStore mapStore;
  private String storeName = "ifone_keymapper";

  //Strings
  private String instructions1 = "Press fire to re-define";
  private String instructions2 = "Press new key...";
  private String keyName = "Name";
  private String primaryKey = "Primary";
  private String secondaryKey = "Secondary";

  private String ok = "Ok";
  private String reset = "Reset";

  private int xOffSet = 1;
  /**
   * Rewritten by paint to scroll the rows up when the selection is far down.
   */
  private int yOffSet = 1;

  //temp vars
  private int highLightedRow = 0; //index of the selected key, -1 = ok/reset line
  private int highLightedColumn = 0; //0=primary/ok, 1=secondary/reset

  private int columnSpacing = 5;

  /**
   * Set by choosing Ok; ends the repaint loop in show.
   */
  private boolean exitMode = false;

  private Image background;
  private int backgroundColour;
  private int textColour;

  protected KeyMapper() {
  }

  /**
   * names fixes the row count. Default arrays shorter than names leave the extra rows at -1000.
   * Saved settings then replace the mappings, and the scheme starts as black text on white with no
   * image.
   */
  public KeyMapper(String[] names, int[] defaultPrimaryKeys, int[] defaultSecondaryKeys) {
    primaryKeys = new int[names.length];
    secondaryKeys = new int[names.length];

    for (int i = 0; i < names.length; i++) {
      if (i < defaultPrimaryKeys.length) {
        primaryKeys[i] = defaultPrimaryKeys[i];
      } else {
        primaryKeys[i] = -1000;
      }
    }

    for (int i = 0; i < names.length; i++) {
      if (i < defaultSecondaryKeys.length) {
        secondaryKeys[i] = defaultSecondaryKeys[i];
      } else {
        secondaryKeys[i] = -1000;
      }
    }

    this.defaultPrimaryKeys = defaultPrimaryKeys;
    this.defaultSecondaryKeys = defaultSecondaryKeys;

    this.names = names;

    loadSettings();

    setupSpacing();
    setScheme(null, 0xffffff, 0x0);
  }

  public void setScheme(Image background, int backgroundColour, int textColour) {
    this.background = background;
    this.backgroundColour = backgroundColour;
    this.textColour = textColour;
  }

  /**
   * Stores each mapping as one byte, so codes outside -128 to 127 wrap; for example, -1000 is
   * saved as 24. Any failure is ignored.
   */
  private void saveSettings() {
    try {

      RecordStore store = RecordStore.openRecordStore(storeName, true);

      byte[] prim = new byte[primaryKeys.length];
      byte[] sec = new byte[secondaryKeys.length];

      for (int i = 0; i < prim.length; i++) {
        prim[i] = (byte)primaryKeys[i];
      }

      for (int i = 0; i < sec.length; i++) {
        sec[i] = (byte)secondaryKeys[i];
      }

      // the two records are added once, then saved over
      if (store.getNumRecords() < 1)
        store.addRecord(prim, 0, prim.length);
      // A new store numbers its records from 1, so the first two added get IDs 1 and 2.
      store.setRecord(1, prim, 0, prim.length);
      if (store.getNumRecords() < 2)
        store.addRecord(sec, 0, sec.length);
      store.setRecord(2, sec, 0, sec.length);

      store.closeRecordStore();

    } catch (Exception e) {
    }
  }

  /**
   * Reads records 1 and 2 back as signed bytes. If no store exists yet, openRecordStore throws and
   * the defaults stay. A record longer than the arrays throws part-way, leaving the entries before
   * it loaded.
   */
  private void loadSettings() {
    try {

      RecordStore store = RecordStore.openRecordStore(storeName, false);

	  byte[] prim = store.getRecord(1);
	  byte[] sec = store.getRecord(2);

      store.closeRecordStore();

      for (int i = 0; i < prim.length; i++) {
        primaryKeys[i] = prim[i];
      }

      for (int i = 0; i < sec.length; i++) {
        secondaryKeys[i] = sec[i];
      }

    } catch (Exception e) {
    }
  }

  Font f;
  Font bold;
  int nameWidth;
  int primaryWidth;
  int secondaryWidth;
  int verticalSpacing;

  /**
   * Sets column widths from the header texts and the widest key name, each plus columnSpacing, and
   * sets the row height to the small font height plus 2 pixels. It must run again whenever the
   * texts change.
   */
  private void setupSpacing() {
    f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    nameWidth = f.stringWidth(keyName) + columnSpacing;

    primaryWidth = f.stringWidth(primaryKey) + columnSpacing;
    secondaryWidth = f.stringWidth(secondaryKey) + columnSpacing;

    verticalSpacing = f.getHeight() + 2;

    //put it to the name width of the longest key name
    for (int i = 0; i < names.length; i++) {
      if (f.stringWidth(names[i]) > nameWidth) {
        nameWidth = f.stringWidth(names[i]) + columnSpacing;
      }
    }
  }

  /**
   * Changes only the in-memory mappings; they are stored when show ends.
   */
  public void resetKeys() {
    for (int i = 0; i < names.length; i++) {
      if (i < defaultPrimaryKeys.length) {
        primaryKeys[i] = defaultPrimaryKeys[i];
      } else {
        primaryKeys[i] = -1000;
      }
    }

    for (int i = 0; i < names.length; i++) {
      if (i < defaultSecondaryKeys.length) {
        secondaryKeys[i] = defaultSecondaryKeys[i];
      } else {
        secondaryKeys[i] = -1000;
      }
    }
  }

  /**
   * Scans the rows in order and returns the default code of the first row whose primary or
   * secondary key matches; an unmatched input comes back unchanged. For example, with default
   * primary {53} remapped to 50, getKey(50) returns 53.
   */
  public int getKey(int input) {
    for (int i = 0; i < primaryKeys.length; i++) {
      if (primaryKeys[i] == input) {
        return defaultPrimaryKeys[i];
      } else if (secondaryKeys[i] == input) {
        return defaultSecondaryKeys[i];
      }
    }

    return input;
  }

  /**
   * Blocks the caller, repainting continuously until Ok is chosen, then saves.
   */
  public void show(Display display) {
    exitMode = false;
    highLightedRow = 0;
    highLightedColumn = 0;

    display.setCurrent(this);

    changingKeys = false;

    while (!exitMode) {
      repaint();
      serviceRepaints();
    }

    saveSettings();

    System.gc();
  }

  public void paint(Graphics g) {
    g.setColor(backgroundColour);
    g.fillRect(0, 0, getWidth(), getHeight());

    if (background != null) {
      g.drawImage(background, (getWidth() - background.getWidth())/2, (getHeight() - background.getHeight())/2, Graphics.TOP | Graphics.LEFT);
    }

    g.setColor(textColour);

    g.setFont(f);
    g.drawString(keyName, xOffSet, yOffSet, Graphics.TOP | Graphics.LEFT);
    g.drawString(primaryKey, xOffSet + nameWidth,
                 yOffSet, Graphics.TOP | Graphics.LEFT);
    g.drawString(secondaryKey, xOffSet + nameWidth + primaryWidth,
                 yOffSet, Graphics.TOP | Graphics.LEFT);

    int yTempOffset;

    // Scrolls up by one row when the selection is past row 6, or is on the Ok/Reset line with more
    // than six names. For example, at row 7 yOffSet becomes 1 - verticalSpacing.
    if (highLightedRow > 6 || (names.length > 6 && highLightedRow == -1)) {
      yOffSet = -verticalSpacing + 1;
    } else {
      yOffSet = 1;
    }

    yTempOffset = yOffSet;

    for (int i = 0; i < names.length; i++) {
      yTempOffset += verticalSpacing;
      g.drawString(names[i], xOffSet, yTempOffset, Graphics.TOP | Graphics.LEFT);

      String tempW = "???";

      // The stored code is first passed through getKeyCode. If that or the name lookup throws,
      // getKeyName gets the stored code itself.
      try {
         tempW = getKeyName(getKeyCode(primaryKeys[i]));
      } catch (Throwable t) {
         tempW = getKeyName(primaryKeys[i]);
      }

      // Trims two characters at a time until the label fits the column in bold, so it fits whether
      // or not it is highlighted.
      while (bold.stringWidth(tempW) > primaryWidth) {
        tempW = tempW.substring(0, tempW.length() - 2);
      }

      if (i == highLightedRow && highLightedColumn == 0) {
        g.setFont(bold);
      }
      g.drawString(tempW, xOffSet + nameWidth,
                   yTempOffset, Graphics.TOP | Graphics.LEFT);
      g.setFont(f);

      try {
        tempW = getKeyName(getKeyCode(secondaryKeys[i]));
      } catch (Throwable t) {
        tempW = getKeyName(secondaryKeys[i]);
      }

      while (bold.stringWidth(tempW) > secondaryWidth) {
        tempW = tempW.substring(0, tempW.length() - 2);
      }
      if (i == highLightedRow && highLightedColumn == 1) {
        g.setFont(bold);
      }
      g.drawString(tempW,
                   xOffSet + nameWidth + primaryWidth,
                   yTempOffset, Graphics.TOP | Graphics.LEFT);
      g.setFont(f);
    }

    yTempOffset += verticalSpacing;

    // The instruction line is left blank while the Ok/Reset line is selected.
    if (highLightedRow != -1) {
      if (changingKeys == false) {
        g.drawString(instructions1, xOffSet, yTempOffset,
                     Graphics.TOP | Graphics.LEFT);
      } else {
        g.drawString(instructions2, xOffSet, yTempOffset,
                     Graphics.TOP | Graphics.LEFT);
      }
    }

    yTempOffset += verticalSpacing;

    // Ok and Reset are drawn in bold only when their line is selected.
    if (highLightedRow != -1) {
      g.drawString(ok, xOffSet + nameWidth, yTempOffset,
                   Graphics.TOP | Graphics.LEFT);
      g.drawString(reset, xOffSet + nameWidth + primaryWidth,
                   yTempOffset, Graphics.TOP | Graphics.LEFT);
    } else {
      if (highLightedColumn == 0) {
        g.setFont(bold);
      }
      g.drawString(ok, xOffSet + nameWidth, yTempOffset,
                   Graphics.TOP | Graphics.LEFT);

      g.setFont(f);
      if (highLightedColumn == 1) {
        g.setFont(bold);
      }
      g.drawString(reset, xOffSet + nameWidth + primaryWidth,
                   yTempOffset, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Replaces all captions and recomputes the column widths, which depend on them.
   */
  public void setText(String instructions1, String instructions2, String keyName,
                      String primaryKey, String secondaryKey, String ok, String reset) {
    this.instructions1 = instructions1;
    this.instructions2 = instructions2;
    this.keyName = keyName;
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
    this.ok = ok;
    this.reset = reset;

    setupSpacing();
  }

  /**
   * While a remap is pending, any key, fire included, becomes the mapping of the selected cell.
   * Otherwise fire starts a remap on a key row or acts on Ok or Reset, and the direction keys move
   * the selection.
   */
  public void keyPressed(int type) {
    if (changingKeys == true) {
      if (highLightedColumn == 0) {
        primaryKeys[highLightedRow] = type;
      } else if (highLightedColumn == 1) {
        secondaryKeys[highLightedRow] = type;
      }

      changingKeys = false;
    } else {
      if (getGameAction(type) == Canvas.FIRE) {
        if (highLightedRow == -1) {
          if (highLightedColumn == 0) { //OK
            exitMode = true;
          } else if (highLightedColumn == 1) { //Reset
            resetKeys();
          }
        } else {
          changingKeys = true;
        }
      } else { //For any other keys
        switch (getGameAction(type)) {
        case Canvas.DOWN:
          // Moving down past the last row lands on the Ok/Reset line (-1) with Ok selected. Moving
          // up from row 0 also reaches that line, and moving up from it wraps to the last row.
          highLightedRow++;

          if (highLightedRow > names.length - 1) {
            highLightedRow = -1;
            highLightedColumn = 0;
          }

          break;
        case Canvas.LEFT:
          highLightedColumn = 0;
          break;
        case Canvas.RIGHT:
          highLightedColumn = 1;
          break;
        case Canvas.UP:
          highLightedRow--;

          if (highLightedRow < -1) {
            highLightedRow = names.length - 1;
          }

          break;
        }
      }
    }
  }

}

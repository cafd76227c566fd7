import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading and drawing user interface elements such as numbers, buttons, score bar etc.
 */

class HudAssets {
	static Image background;
	static Image nosGreen1;
	static Image nosGreen2;
	static Image nosRed;
	static Image nosYellow;
	
	static Image arrow;
	static Image carSelectButton;
	static Image helpButton;
	static Image kmUnit;
	static Image menuButton;
	static Image yesNo;
	static Image optionsButton;
	static Image bar2;
	
	static Image speedometer;
	static Image title;
	static Image volume;
	static Image bar1;
	static Image background1;
	static Image helpBox;
	static Image submenu;
	static Image submenuButton;
	static Image selector;
	static Image title2;
	static Image newRecord;
	static Image instruction;
	static Image about;
	static Image fpIcon;
	static Image logo;
	static Image okButton;
	static Image backButton;
	static Image loading;
	
	/**
	 * Per style: the width of one digit cell in the strip, used both to crop and to shift the
	 * strip so the wanted digit lands in the cell.
	 */
	static int digitWidths[] = {12, 6, 22, 22 };
	/**
	 * Per style: the horizontal step between digit cells, in pixels.
	 */
	static int digitSpacing[] = {10, 7, 22, 22 };


	/**
	 * Any missing image ends loading at that point, leaving the rest null; the IOException is
	 * dropped and loadProgress stays where it was.
	 */
	static void loadImages() {
		try {
			HudAssets.background = Image.createImage("/bg.png");

			HudAssets.nosGreen1 = Image.createImage("/nos_green01.png");
			HudAssets.nosGreen2 = Image.createImage("/nos_green02.png");
			HudAssets.nosRed = Image.createImage("/nos_red.png");
			HudAssets.nosYellow = Image.createImage("/nos_yellow.png");

			HudAssets.arrow = Image.createImage("/arrow.png");
			HudAssets.carSelectButton = Image.createImage("/CarselectButton.png");
			HudAssets.helpButton = Image.createImage("/HelpButton.png");
			HudAssets.kmUnit = Image.createImage("/km.png");
			HudAssets.menuButton = Image.createImage("/MenuButton.png");
			HudAssets.yesNo = Image.createImage("/YesNo.png");
			HudAssets.optionsButton = Image.createImage("/OptionsButton.png");
			HudAssets.bar2 = Image.createImage("/bar02.png");
			HudAssets.speedometer = Image.createImage("/speedometer02.png");
			HudAssets.title = Image.createImage("/title.png");
			HudAssets.volume = Image.createImage("/volume.png");
			HudAssets.bar1 = Image.createImage("/bar01.png");
			HudAssets.background1 = Image.createImage("/bg01.png");
			HudAssets.helpBox = Image.createImage("/box_hel01.png");
			HudAssets.submenu = Image.createImage("/submenu02.png");
			HudAssets.submenuButton = Image.createImage("/SubmenuButton.png");
			HudAssets.selector = Image.createImage("/selector.png");
			HudAssets.title2 = Image.createImage("/title02.png");

			HudAssets.newRecord = Image.createImage("/NewRecord.png");
			HudAssets.instruction = Image.createImage("/instruction.png");
			HudAssets.about = Image.createImage("/about.png");
			HudAssets.fpIcon = Image.createImage("/fp.png");
			HudAssets.okButton = Image.createImage("/ok.png");
			HudAssets.backButton = Image.createImage("/back.png");
			HudAssets.loading = Image.createImage("/loading.png");

			HudAssets.logo = Image.createImage("/logo_mbounce01.png");
			GameEngine.loadProgress = 30;

		} catch (IOException e) {
		}
	}


	/**
	 * Draw a number on screen using a strip of digit images.
	 */
	public static void drawDigits(Graphics g, int number, int len, int x, int y,
			  int style) {
		int i, j, k;
		int pos[] = new int[2];

		Image img;

		// Style 0, 1 and 2 pick a strip; every other value falls through to the yellow one.
		if (style == 0) {
			img = HudAssets.nosGreen1;
		} else if (style == 1) {
			img = HudAssets.nosGreen2;
		} else if (style == 2) {
			img = HudAssets.nosRed;
		} else {
			img = HudAssets.nosYellow;
		}

		// check if number has enough digits to display
		// i becomes 10^len, e.g. len 3 gives 1000, so a number of 1000 or more is capped to 999.
		i = 1;
		for (j = 0; j < len; j++) {
			i *= 10;
		}
		if (number >= i) {
			number = i - 1;
		}

		// calculate and display each digit in the number
		for (j = 0; j < len; j++) {
			i = i / 10;
			k = (number / i) % 10;
			pos[0] = x + j * HudAssets.digitSpacing[style];
			// Shifting left by digit value times cell width brings that digit under the clip, e.g.
			// digit 4 in style 0 shifts 48 pixels.
			pos[0] -= k * HudAssets.digitWidths[style];
			pos[1] = y;
			g.setClip(x + j * HudAssets.digitSpacing[style], 0, HudAssets.digitWidths[style], 208);
			g.drawImage(img, pos[0], pos[1], Graphics.TOP | Graphics.LEFT);
		}
		// The clip is reset to the full 208x208 screen for later drawing.
		g.setClip(0, 0, 208, 208);
	}

	// draw one frame of the arrow sprite, chosen by direction
	public static void drawArrow(Graphics g, int x, int y, int direction) {
		// The arrow strip holds two 8-pixel frames; direction 0 shows the left one, any other
		// value the right one.
		g.setClip(x, y, 8, 14);
		if (direction == 0) {
			g.drawImage(HudAssets.arrow, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(HudAssets.arrow, x - 8, y, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 208, 208);
	}

	// draw text on screen
	public static int drawWrappedText(Graphics g, String text,
			  int x, int y, int yClip, int w, int h) {
		// break into lines of text
		Font f = g.getFont();
		int rem = 0;  // index of remaining text
		int yOffset = 0;  // lines drawn each iteration
		int lineHeight = f.getHeight();  // height of each line

		// copy string into a char array
		char[] a = new char[text.length()];
		text.getChars(0, text.length(), a, 0);

		// Leading whitespace and control characters, including newlines, are skipped before each
		// line.
		while (rem < text.length()) {
			// loop to remove all leading spaces from a line of text
			for (; a[rem] <= ' '; rem++) {
			}
			int end;
			for (end = rem + 1; end < a.length; end++) {
				// if length of line has exceeded required length
				if (f.charsWidth(a, rem, end - rem) >= w) {
					end--;
					break;
				}
			}

			// if the line ends inside a word
			if (end < text.length() && a[end] != ' ') {
				// find last space within line
				while (end > rem && text.charAt(end) != ' ') {
					end--;
				}
			}
			// if cutting off at a newline char, goto it
			for (int p = rem; p < end; p++) {
				if (a[p] == '\n') {
					end = p;
				}
			}
			// only draw if within visible bounds of clipRec
			if (y + lineHeight * yOffset >= yClip && y + (lineHeight + 1) * yOffset <=
					  yClip + h) {
				// draw string from current index to end index of word wrap
				g.drawString(text.substring(rem, end), x, y + lineHeight * yOffset,
						  Graphics.TOP | Graphics.LEFT);
			}
			yOffset++;
			// repeat loop for next line
			rem = end;
		}
		return (lineHeight * yOffset);
	}

	public static void drawMutedNotice(Graphics g) {
		Font f = g.getFont();
		String msg =
		"SOUND MUTED\nThe incoming event causes sound muted. Please reset the volume in menu.";
		// Estimates the line count from the width of the whole message over 198 pixels, plus 2 for
		// the forced break and rounding.
		int numLines = 2 + f.stringWidth(msg) / 198;
		int drawH = 10 + f.getHeight() * (numLines);
		int pos[] = {
			0, (208 - drawH) / 2
		};

		g.setColor(0x000000);
		g.fillRect(pos[0], pos[1], 208, drawH);
		pos[1] += 5;
		g.setColor(0xFFFFFF);

		// Text is inset 5 pixels from the box and limited to 198, the 208 screen width less 10.
		HudAssets.drawWrappedText(g, msg, pos[0] + 5, pos[1], pos[1], 198, drawH);
	}
}

package tortatro;

/** Colours of the menu pages. */
final class Palette {
	static final int loginBg = 0x1C1C2C;
	static final int screenBg = 0x141420;
	static final int selectBorder = 0xFFCC00;
}

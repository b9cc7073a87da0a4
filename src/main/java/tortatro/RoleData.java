package tortatro;

import javax.microedition.lcdui.Image;

/** A role in the scene: the player (drawn through its sprite) or another player (drawn as an image). */
public final class RoleData implements AnimationListener {
	/** 0 none, 1 guild member, 2 team member. */
	int kind;
	String name;
	int x;
	int y;
	SpriteAnimator sprite;
	int classId;
	boolean male;
	int level;
	String title = "";
	short[] extraParts;
	Image[] extraLayers;
	Image image;
	Image baseImage;
	Image overlay;
	int width;
	int height;
	int frame;
	boolean dragging;

	int getX() {
		return x;
	}

	int getY() {
		return y;
	}

	/** -1 keeps that coordinate. */
	void moveTo(int newX, int newY) {
		if (newX != -1) {
			x = newX;
		}
		if (newY != -1) {
			y = newY;
		}
	}

	void moveBy(int dx) {
		x += dx;
	}

	/** The title under the name, from level, class and gender. */
	void updateState() {
		title = StringUtil.join3(String.valueOf(level), "级", StringUtil.join(GameScreen.classNames[(classId + 5) % 6], male ? "(男)" : "(女)"));
	}

	/** Takes the size of the current image. */
	void refresh() {
		if (image != null) {
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	void setFrame(int sequence, int repeats) {
		frame = sequence;
		if (sprite != null) {
			sprite.playSequence(sequence, repeats);
		}
	}

	/** As the listener of its sprite: steps the animation before each draw. */
	public void onChange() {
		animate();
	}

	void animate() {
		if (sprite != null) {
			sprite.updateAnimation();
		}
	}
}

package tortatro;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** Builds role sprites. */
public final class RoleFactory {
	/**
	 * Gives the sprite the image of its class and gender (cached by id), and an owner that steps
	 * its animation before each draw.
	 */
	static void createRole(SpriteAnimator model, short[] parts, String name, String[] frameData, Hashtable cache,
			SpriteAnimator sprite, int classId, boolean male) {
		int index = (classId - 1) * 2 + (male ? 1 : 0);
		Short id = new Short(parts[index]);
		Image image = (Image) cache.get(id);
		if (image == null) {
			try {
				image = Image.createImage(frameData[index]);
				cache.put(id, image);
			} catch (java.io.IOException e) {
				InputForm.logError("createRole", e);
			}
		}
		sprite.data = model.data;
		sprite.frames = new short[] { id.shortValue() };
		sprite.setFrameImage(id.shortValue(), image);
		RoleData owner = new RoleData();
		owner.name = name;
		owner.classId = classId;
		owner.male = male;
		owner.sprite = sprite;
		sprite.owner = owner;
		sprite.setListener(owner, 128);
	}
}

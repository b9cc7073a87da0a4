package tortatro;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Frames and sequences of a sprite, read from a text file (see /role.txt), kept by id.
 */
public final class SpriteData {
	/** A frame: its vertical offset and the image slots it draws. */
	static final class Frame {
		int value;
		short[] parts;
	}

	private static Hashtable loaded = new Hashtable();
	Frame[] frames;
	short[] sequenceIds;
	Animation[] sequences;

	static SpriteData get(int id) {
		return (SpriteData) loaded.get(new Integer(id));
	}

	/**
	 * Lines "F value part...", "S id type spriteId frame:duration..." and "P imageId resource"; the
	 * P lines give Targets.parts and Targets.frameData, the images of each class and gender.
	 */
	static SpriteData load(int id, String file) throws java.io.IOException {
		Vector frames = new Vector();
		Vector sequences = new Vector();
		Vector images = new Vector();
		String[] lines = StringUtil.split(StringUtil.readText(file), '\n');
		for (int i = 0; i < lines.length; i++) {
			String[] f = StringUtil.split(lines[i].trim(), ' ');
			if (f[0].equals("F")) {
				Frame frame = new Frame();
				frame.value = Integer.parseInt(f[1]);
				frame.parts = new short[f.length - 2];
				for (int j = 2; j < f.length; j++) {
					frame.parts[j - 2] = Short.parseShort(f[j]);
				}
				frames.addElement(frame);
			} else if (f[0].equals("S")) {
				Animation a = new Animation();
				a.type = Integer.parseInt(f[2]);
				a.spriteId = Integer.parseInt(f[3]);
				a.frameIndexes = new short[f.length - 4];
				a.durations = new int[f.length - 4];
				for (int j = 4; j < f.length; j++) {
					String[] step = StringUtil.split(f[j], ':');
					a.frameIndexes[j - 4] = Short.parseShort(step[0]);
					a.durations[j - 4] = Integer.parseInt(step[1]);
				}
				sequences.addElement(new Object[] { new Short(Short.parseShort(f[1])), a });
			} else if (f[0].equals("P")) {
				images.addElement(f);
			}
		}
		SpriteData data = new SpriteData();
		data.frames = new Frame[frames.size()];
		frames.copyInto(data.frames);
		data.sequenceIds = new short[sequences.size()];
		data.sequences = new Animation[sequences.size()];
		for (int i = 0; i < data.sequences.length; i++) {
			Object[] s = (Object[]) sequences.elementAt(i);
			data.sequenceIds[i] = ((Short) s[0]).shortValue();
			data.sequences[i] = (Animation) s[1];
		}
		Targets.parts = new short[images.size()];
		Targets.frameData = new String[images.size()];
		for (int i = 0; i < Targets.parts.length; i++) {
			String[] f = (String[]) images.elementAt(i);
			Targets.parts[i] = Short.parseShort(f[1]);
			Targets.frameData[i] = f[2];
		}
		loaded.put(new Integer(id), data);
		return data;
	}

	Animation getAnimation(int sequenceId) {
		for (int i = 0; i < sequenceIds.length; i++) {
			if (sequenceIds[i] == sequenceId) {
				return sequences[i];
			}
		}
		return null;
	}

	/** Draws each image slot of the frame with its bottom centre at x, y, raised by the frame's value. */
	void render(SpriteAnimator animator, DrawHelper helper, Image[] images, int x, int y, int sequenceIndex, int frameIndex) {
		Frame frame = frames[sequences[sequenceIndex].frameIndexes[frameIndex]];
		for (int i = 0; images != null && i < frame.parts.length; i++) {
			Image image = frame.parts[i] < images.length ? images[frame.parts[i]] : null;
			if (image != null) {
				helper.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x - image.getWidth() / 2,
						y - image.getHeight() + frame.value, 20);
			}
		}
	}
}

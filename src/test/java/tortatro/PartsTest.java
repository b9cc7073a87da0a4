/*
 * JUnit tests that call ItemInfo, NumberField, SpriteAnimator and MessageTable with hand-made
 * input and check fields and return values right after each call. Several tests lean on shared
 * static state: Device.start and StringUtil.font for text widths, SpriteData slot 0 loaded from
 * /role.txt by roleSprite, MessageTable.populate, and the MessageBox.lines log that NumberField
 * writes to.
 */
package tortatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The parts that the pages use, called directly: ItemInfo's attribute list, slot grid and line
 * widths; NumberField's digits, cap and bounds; SpriteAnimator's sequences, listener flags and
 * frame images; MessageTable's skill rows and system messages.
 */
public class PartsTest {

	@Test
	public void itemInfoParsesLevelBoundAndSpaces() {
		// The comma-split list gives key 8 the required level 10, key 21 with the [已绑定] marker
		// sets bound, and the '|' in the third entry (index 2) comes back as a space.
		ItemInfo item = new ItemInfo(5001, 0, StringUtil.split("8:10,21:[已绑定],46:锋利|无比", ','), "青铜剑", -1, -1, 10, 0);
		assertEquals(10, item.requiredLevel);
		assertTrue(item.bound);
		assertEquals("锋利 无比", item.attributes[2][1]);
		// A new list without the marker clears bound; without key 8 the level stays.
		item.update(-1, -1, new String[] { "30:25" }, null, -1, -1, -1, -1);
		assertFalse(item.bound);
		assertEquals(10, item.requiredLevel);
		// Other arguments of -1 or null change nothing, and no list means no reparse.
		item.update(-1, 7, null, null, -1, -1, -1, -1);
		// The second update argument is the icon index.
		assertEquals(7, item.iconIndex);
		assertEquals("青铜剑", item.name);
		// Still the single entry from the "30:25" list.
		assertEquals(1, item.attributes.length);
	}

	@Test
	public void itemSlotGridCountsFromOneInRowsOfSix() {
		// Six slots per row: slot 6 ends row 0 at column 6, slot 7 wraps to row 1 column 1, and
		// slot 0 maps to row 0 column 0.
		assertEquals(0, ItemInfo.getSlotRow(6));
		assertEquals(6, ItemInfo.getSlotColumn(6));
		assertEquals(1, ItemInfo.getSlotRow(7));
		assertEquals(1, ItemInfo.getSlotColumn(7));
		assertEquals(0, ItemInfo.getSlotRow(0));
		assertEquals(0, ItemInfo.getSlotColumn(0));
	}

	@Test
	public void itemAttributeLineTakesTheNameTableOfItsKey() {
		// Widths need a started device and a font set on StringUtil before measuring.
		Device.start();
		StringUtil.font = javax.microedition.lcdui.Font.getDefaultFont();
		// Each width is that of "name:value" plus 15, with the name looked up from the key: 8
		// gives 等级, 105 gives 体质, 212 gives 生命上限.
		assertEquals(ItemInfo.measureText("等级:10") + 15, ItemInfo.measureAttributeLine("8:10"));
		assertEquals(ItemInfo.measureText("体质:3") + 15, ItemInfo.measureAttributeLine("105:3"));
		assertEquals(ItemInfo.measureText("生命上限:9") + 15, ItemInfo.measureAttributeLine("212:9"));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void itemAttributeKeyPastItsTableThrows() {
		// Key 119 indexes past the end of the name table its range selects.
		ItemInfo.measureAttributeLine("119:1");
	}

	@Test
	public void numberFieldDigitsCapAndMessage() {
		NumberField field = new NumberField(3);
		// Digits append as value*10+digit: 5, then 52, then 523, which is over the cap of 100, so
		// the value becomes 100 and a warning line is logged.
		field.appendDigit(5, 100);
		assertEquals(5, field.getValue());
		field.appendDigit(2, 100);
		assertEquals(52, field.getValue());
		field.appendDigit(3, 100);
		assertEquals(100, field.getValue());
		assertTrue(((String) MessageBox.lines.lastElement()).endsWith("您刚才输入的数字超过了上限"));
		// The length cap: a fourth digit is not taken.
		field.setValue(999);
		field.appendDigit(9, 10000);
		assertEquals(999, field.getValue());
	}

	@Test
	public void numberFieldAdjustStaysBetweenMinAndMax() {
		NumberField field = new NumberField(3);
		field.setValue(40);
		// adjustValue(delta, max, min): 40+100 is held at 100, 100-100=0 is raised to 30, then
		// 30+5 gives 35.
		field.adjustValue(100, 100, 30);
		assertEquals(100, field.getValue());
		field.adjustValue(-100, 100, 30);
		assertEquals(30, field.getValue());
		field.adjustValue(5, 100, 30);
		assertEquals(35, field.getValue());
	}

	/**
	 * Frame 101 appears twice so replaceFrameId can be checked against a repeated id.
	 */
	private static SpriteAnimator roleSprite() throws Exception {
		SpriteData.load(0, "/role.txt");
		SpriteAnimator sprite = new SpriteAnimator(0);
		sprite.frames = new short[] { 101, 102, 101 };
		return sprite;
	}

	@Test
	public void spriteSequencesLoopAndRepeat() throws Exception {
		SpriteAnimator sprite = roleSprite();
		// Sequence id 4 exists and id 9 does not, while index 5 has no sequence id.
		assertTrue(sprite.hasSequence(4));
		assertEquals(-1, sprite.indexOfSequence(9));
		assertEquals(-1, sprite.getSequenceId(5));
		sprite.playSequence(1, 2);
		assertEquals(1, sprite.getSequenceId(sprite.sequenceIndex));
		assertTrue(sprite.playing);
		// Sequence 1 has two frames of 300 ms: nothing moves before the duration.
		sprite.updateAnimation();
		assertEquals(0, sprite.getCurrentFrameValue());
		// 320 ms passes the 300 ms frame duration, so one update advances a frame.
		Thread.sleep(320);
		sprite.updateAnimation();
		assertEquals(-4, sprite.getCurrentFrameValue());
		// Two repeats over two frames: it stops after four steps, resting on the last frame.
		for (int step = 0; step < 3; step++) {
			Thread.sleep(320);
			sprite.updateAnimation();
		}
		assertFalse(sprite.playing);
		assertEquals(-4, sprite.getCurrentFrameValue());
		// -1 repeats loops: the same sequence again only changes the count.
		sprite.playSequence(4, -1);
		sprite.playSequence(4, 3);
		assertEquals(3, sprite.repeatCount);
		sprite.stop();
		// stop resets the repeat count to 1, and playing id -1 leaves it there.
		assertEquals(1, sprite.repeatCount);
		sprite.playSequence(-1, 5);
		assertEquals(1, sprite.repeatCount);
	}

	@Test
	public void spriteListenerFiresForItsFlags() throws Exception {
		SpriteAnimator sprite = roleSprite();
		final int[] calls = new int[1];
		AnimationListener counter = new AnimationListener() {
			public void onChange() {
				calls[0]++;
			}
		};
		// Of setPosition, stop and setVisible, two calls match the 32|4 mask; the position is
		// stored regardless.
		sprite.setListener(counter, 32 | 4);
		sprite.setPosition(3, 4);
		sprite.stop();
		sprite.setVisible(false);
		assertEquals(2, calls[0]);
		assertEquals(3, sprite.x);
	}

	@Test
	public void spriteFrameImagesAndSprites() throws Exception {
		SpriteAnimator sprite = roleSprite();
		sprite.setFrameImage(102, null);
		// The images array keeps one slot per frame, and an id not in the frames (999) is accepted
		// without error.
		assertEquals(3, sprite.images.length);
		sprite.setFrameImage(999, null);
		sprite.replaceFrameId((short) 101, (short) 200);
		assertEquals(101, sprite.frames[0]);
		// Only the later of the two 101 entries is replaced.
		assertEquals(200, sprite.frames[2]);
		sprite.setAnchor(2);
		sprite.setPosition(50, 60);
		// A frame sprite copies the parent's position and anchor, index 1 gives none, and a
		// sequence sprite shares the parent's data.
		SpriteAnimator part = sprite.createFrameSprite(0);
		assertEquals(50, part.x);
		assertEquals(2, part.anchor);
		assertNull(sprite.createFrameSprite(1));
		assertEquals(sprite.data, sprite.createSequenceSprite(4).data);
	}

	@Test
	public void messageTableSkillRowsAndSystemMessages() {
		MessageTable.populate();
		assertEquals("5|需要*级才能使用", MessageTable.getMessage("sy7"));
		// "sk67" splits into 17 '|' fields and "sk4" starts with "1040"; "sy52" has no row and
		// returns null.
		assertEquals(17, StringUtil.split(MessageTable.getMessage("sk67"), '|').length);
		assertEquals("1040", StringUtil.split(MessageTable.getMessage("sk4"), '|')[0]);
		assertNull(MessageTable.getMessage("sy52"));
	}
}

package tortatro;

import java.util.Vector;

/**
 * State of the in-game chat and input screens: what the chat form keeps between openings, the
 * recharge card entry and the number fields that the quantity form fills.
 */
public final class GameState {
	/** The chat text [0] and target [1] kept while the emote or item menu is open. */
	static String[] chatDraft = new String[2];
	/** The megaphone choice of the last chat form. */
	static int megaphoneChoice;
	static int channelIndex;
	static boolean chatOpen;
	static int cursorX;
	/** 61 back in the scene, 64 choosing an emote, 65 choosing an item link. */
	static int nextState = 61;
	static String chatTarget = "";
	static boolean gmMode;
	static String cardNumber = "";
	static String cardPassword = "";
	static String accountName;
	static String rechargeAccount;
	static int direction;
	static int dialogIndex;
	static int menuCursor;
	static String lastInput = "";
	/** Item links attached to the chat text, at most three. */
	static String[] itemDescs = new String[3];
	/** The player's items that the item link menu offers. */
	static Vector bag = new Vector();
	static NumberField bagPanel = new NumberField(3);
	static NumberField itemGroupD = new NumberField(3);
	static NumberField hpLastingButton = new NumberField(3);
	static NumberField actionPanel = new NumberField(3);
	static NumberField chatPanel = new NumberField(4);
	static NumberField amountField = new NumberField(4);
	static final String[] emotes = { "(微笑)", "(大笑)", "(哭泣)", "(生气)", "(再见)" };

	static int getCardNumberLength() {
		return 19;
	}

	static int getPasswordLength() {
		return 18;
	}

	/** Opens the menu of the player's items for an item link. */
	static void openMenu() {
		String[] names = new String[bag.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((ItemInfo) bag.elementAt(i)).name;
		}
		GameScreen.widgets[3].setItems(names);
		GameScreen.overlayOpen = true;
	}

	/** Takes the chosen entry of the in-game menu, the emote list or the item list. */
	static void choose(int index) {
		if (nextState == 64 || nextState == 65) {
			if (nextState == 64) {
				nextState = 61;
				chatDraft[0] = StringUtil.join(chatDraft[0] == null ? "" : chatDraft[0], emotes[index]);
			} else if (index < bag.size()) {
				ItemInfo item = (ItemInfo) bag.elementAt(index);
				itemDescs[GameScreen.countNonNull(itemDescs)] = String.valueOf(item.itemId);
				chatDraft[0] = StringUtil.join3(chatDraft[0] == null ? "" : chatDraft[0], "[", StringUtil.join(item.name, "]"));
			}
			GameMidlet.navigate((byte) 19, null, "聊天");
			return;
		}
		switch (index) {
		case 0:
			channelIndex = 0;
			GameMidlet.navigate((byte) 19, null, "聊天");
			break;
		case 1:
			channelIndex = 2;
			GameMidlet.navigate((byte) 19, null, "私聊");
			break;
		case 2:
			GameMidlet.navigate((byte) 21, null, "充值卡");
			break;
		}
	}
}

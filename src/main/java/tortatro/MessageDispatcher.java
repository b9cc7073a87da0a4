/*
 * Reads a server packet split into fields and acts on it by its first field: messages go to Game
 * or MessageBox, "roles" fills the account's slots and game lines and opens character select,
 * "scene" places the player, "member" adds a guild or team member, "ask" opens an InputForm prompt
 * and "item" puts an item in the bag. Commands it does not know are ignored.
 */
package tortatro;

import javax.microedition.lcdui.Image;

/** Acts on a packet from the server; the first field names it. */
public final class MessageDispatcher {
	static void dispatch(String[] f) {
		String command = f[0];
		if (command.equals("error") || command.equals("regok")) {
			Game.showMessage(f[1]);
		} else if (command.equals("roles")) {
			showRoles(f);
		} else if (command.equals("scene")) {
			// "scene" carries the map id and the player's x and y; it marks the net state
			// connected and the resources loaded.
			Game.mapId = f[1];
			Game.player.moveTo(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			Game.player.name = GameScreen2.accountName;
			Game.setNetState(1);
			GameScreen2.resourcesLoaded = true;
		} else if (command.equals("member")) {
			addMember(f);
		} else if (command.equals("chat")) {
			MessageBox.showChatMessage(Integer.parseInt(f[1]), f[2], StringUtil.join3(f[2], "：", f[3]), f[4]);
		} else if (command.equals("sy")) {
			showSystemMessage(f);
		} else if (command.equals("ask")) {
			NetHandler.packetTarget = f[2];
			// Fields are command, form mode, target, title, then the labels; e.g. six fields give
			// two labels, f[4] and f[5].
			String[] labels = new String[f.length - 4];
			System.arraycopy(f, 4, labels, 0, labels.length);
			GameState.cursorX = 0;
			GameState.dialogIndex = 0;
			GameMidlet.navigate((byte) Integer.parseInt(f[1]), labels, f[3]);
		} else if (command.equals("item")) {
			GameState.bag.addElement(new ItemInfo(Integer.parseInt(f[1]), 0, StringUtil.split(f[4], ','), f[2], -1, -1,
					Integer.parseInt(f[3]), 0));
		}
	}

	/** The account's three slots and its game lines; character select opens on the first role. */
	private static void showRoles(String[] f) {
		RoleEntry[] roles = new RoleEntry[3];
		for (int i = 0; i < 3; i++) {
			// Each of f[1] to f[3] is "-" for an empty slot or "name,level,class,gender", where
			// gender "1" means male.
			if (!f[i + 1].equals("-")) {
				String[] r = StringUtil.split(f[i + 1], ',');
				roles[i] = new RoleEntry(r[0]);
				roles[i].level = Integer.parseInt(r[1]);
				roles[i].classId = (byte) Integer.parseInt(r[2]);
				roles[i].male = r[3].equals("1");
			}
		}
		// f[4] holds the game lines separated by '#', each "name,address".
		String[] lines = StringUtil.split(f[4], '#');
		ServerConnection.lineNames = new String[lines.length];
		ServerConnection.lineAddresses = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			String[] line = StringUtil.split(lines[i], ',');
			ServerConnection.lineNames[i] = line[0];
			ServerConnection.lineAddresses[i] = line[1];
		}
		Game.roles = roles;
		Game.pendingRole = null;
		GameScreen2.creatingRole = false;
		GameScreen2.saveCharacters();
		GameScreen2.savedAccount = GameScreen2.loginName;
		GameScreen2.savedPassword = GameScreen2.loginPassword;
		ServerConnection.lastServerName = ServerConnection.serverNames[GameScreen2.serverIndex];
		GameScreen2.saveSysRecord();
		int first = GameScreen2.findFirstCharacter();
		// With no role found the cursor starts on slot 0, and the left key then reads 创建 instead
		// of 菜单.
		GameScreen2.charSlot = (byte) (first < 0 ? 0 : first);
		GameScreen2.menuIndex = 0;
		GameScreen.widgets[0].setLabel(roles[GameScreen2.charSlot] == null ? "创建" : "菜单");
		GameScreen.widgets[1].setLabel("返回");
		GameScreen2.subState = 38;
	}

	private static void addMember(String[] f) {
		RoleData m = new RoleData();
		m.kind = Integer.parseInt(f[1]);
		m.name = f[2];
		m.moveTo(Integer.parseInt(f[3]), Integer.parseInt(f[4]));
		m.classId = Integer.parseInt(f[5]);
		try {
			m.baseImage = Image.createImage("/role.png");
		} catch (java.io.IOException e) {
			InputForm.logError("member", e);
		}
		m.image = m.baseImage;
		m.refresh();
		// Kind 2 goes to the team, any other kind to the guild; the first slot that is empty or
		// holds the same name takes it, and a full array with no match leaves the member out.
		RoleData[] members = m.kind == 2 ? Game.teamMembers : Game.guildMembers;
		for (int i = 0; i < members.length; i++) {
			if (members[i] == null || m.name.equals(members[i].name)) {
				members[i] = m;
				return;
			}
		}
	}

	/** "sy" and a code: the text of MessageTable's "sy" key with each '*' filled by the next value. */
	private static void showSystemMessage(String[] f) {
		String entry = MessageTable.getMessage(StringUtil.join("sy", f[1]));
		if (entry == null) {
			return;
		}
		// The text after the first '|'; with no '|', indexOf gives -1 and the whole entry is used.
		String text = entry.substring(entry.indexOf('|') + 1);
		StringBuffer out = new StringBuffer();
		// Values start at f[2]: with f = {sy, code, 3, 金币} and text "获得*个*" the line reads
		// "获得3个金币"; a '*' past the last value stays as it is.
		int value = 2;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '*' && value < f.length) {
				out.append(f[value++]);
			} else {
				out.append(c);
			}
		}
		MessageBox.show(out.toString());
	}
}

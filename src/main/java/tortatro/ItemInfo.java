/*
 * Holds one item's values and turns its "key:value" attribute strings into key/value pairs,
 * setting requiredLevel and the bound flag while parsing. The constructor always passes raw
 * attributes through parseAttributes, and update does so only when new ones are given. The static
 * helpers look up a label for a numeric attribute key to measure a line's pixel width with
 * StringUtil.font. They also map a slot number onto a grid six columns wide.
 */
package tortatro;

public final class ItemInfo {
   String[] rawAttributes;
   String[][] attributes;
   String name;
   int buyPrice;
   int sellPrice;
   int level;
   int itemId;
   int iconIndex;
   int itemType;
   int stackCount;
   int maxStack;
   int durability;
   int maxDurability;
   int requiredLevel;
   boolean bound = false;
   String[] extraLines = null;
   String[] tooltipLines;
   int gridRow;
   int gridColumn;
   boolean selected = false;
   public static String[] attributeNames = new String[]{"", "物品编号", "名称", "图标索引", "物品类型", "具体类型", "元宝原价", "金币原价", "等级", "职业", "性别", "阵营", "昼夜", "物品", "金币", "元宝", "铜币", "经验", "声望", "HP", "MP", "绑定类型", "力量", "智力", "敏捷", "专注", "精神", "体质", "生命", "法力", "攻击", "", "物防", "法防", "法术化解", "闪避", "", "命中", "元宝现价", "金币现价", "目标类型", "作用自己", "获得几率", "效果范围", "通知消息", "客户端效果", "说明", "价值", "孔数", "星级", "声望需求", "战功耗费", "", "", "插槽数", "纯度", "装备位", "失效时间"};
   public static String[] secondaryAttributeNames = new String[]{"力量", "智力", "敏捷", "专注", "精神", "体质", "生命", "法力", "攻击", "物防", "法防", "化解", "闪避", "暴击", "命中", "麻痹", "减伤", "伤害加成", "抗麻痹"};
   private static String[] combatAttributeNames = new String[]{"力量", "敏捷", "智慧", "精神", "体质", "物理防御", "法术防御", "伤害", "闪躲", "命中", "暴击", "化解", "生命上限"};
   public static byte minSlot = 0;
   public static byte maxSlot = 11;

   public ItemInfo(int itemId, int iconIndex, String[] rawAttributes, String name, int buyPrice, int sellPrice, int level, int itemType) {
      this.itemId = itemId;
      this.iconIndex = iconIndex;
      this.rawAttributes = rawAttributes;
      this.name = name;
      this.buyPrice = buyPrice;
      this.sellPrice = sellPrice;
      this.level = level;
      this.itemType = itemType;
      // Parsing here means attributes, requiredLevel and bound are filled in as soon as the object
      // exists.
      this.parseAttributes(rawAttributes);
   }

   // Arguments of -1 or null leave the corresponding value unchanged.
   public final void update(int itemId, int iconIndex, String[] rawAttributes, String name, int buyPrice, int sellPrice, int level, int itemType) {
      if (itemId != -1) {
         this.itemId = itemId;
      }

      if (iconIndex != -1) {
         this.iconIndex = iconIndex;
      }

      if (rawAttributes != null) {
         this.rawAttributes = rawAttributes;
      }

      if (name != null) {
         this.name = name;
      }

      if (buyPrice != -1) {
         this.buyPrice = buyPrice;
      }

      if (sellPrice != -1) {
         this.sellPrice = sellPrice;
      }

      if (level != -1) {
         this.level = level;
      }

      if (itemType != -1) {
         this.itemType = itemType;
      }

      // Only a new attribute array is parsed again; the fields set above stay as given.
      if (rawAttributes != null) {
         this.parseAttributes(rawAttributes);
         return;
      }
   }

   // Each entry has the form "key:value"; '|' in values is shown as a space.
   public final void parseAttributes(String[] entries) {
      boolean isBound = false;
      // The pair table is rebuilt on every call, sized to the entry count, so no pairs from an
      // earlier parse remain. Each entry is assumed to split into at least a key and a value.
      this.attributes = new String[entries.length][2];
      String[] parts = null;

      for(int i = 0; i < entries.length; ++i) {
         parts = StringUtil.split(entries[i], ':');
         this.attributes[i][0] = parts[0];
         this.attributes[i][1] = parts[1].replace('|', ' ');
         // Key 8 is the level (attributeNames[8]); its value is parsed as an int. Without this key,
         // requiredLevel keeps its previous value.
         if (this.attributes[i][0].equals("8")) {
            // Integer.parseInt throws NumberFormatException if the level value is not a plain
            // integer.
            this.requiredLevel = Integer.parseInt(this.attributes[i][1]);
         }

         if (this.attributes[i][0].equals("21") && this.attributes[i][1].equals("[已绑定]")) {
            isBound = true;
         }
      }

      // Unlike requiredLevel, bound is recomputed on every parse, so it becomes false when no key
      // 21 entry reads "[已绑定]".
      this.bound = isBound;
   }

   public static int measureAttributeLine(String entry) {
      String[] parts;
      String label;
      // Keys 0–99 index attributeNames directly, keys 100–199 index secondaryAttributeNames at an
      // offset of 100, and all others index combatAttributeNames at an offset of 200. For example,
      // "102:15" becomes the label 敏捷 and the text "敏捷:15".
      if (Integer.parseInt((parts = StringUtil.split(entry, ':'))[0]) >= 0 && Integer.parseInt(parts[0]) < 100) {
         label = attributeNames[Integer.parseInt(parts[0])];
      } else if (Integer.parseInt(parts[0]) >= 100 && Integer.parseInt(parts[0]) < 200) {
         label = secondaryAttributeNames[Integer.parseInt(parts[0]) - 100];
      } else {
         label = combatAttributeNames[Integer.parseInt(parts[0]) - 200];
      }

      StringBuffer buffer = new StringBuffer();
      buffer.append(label).append(":").append(parts[1]);
      // 15 pixels are added to the text's width.
      return StringUtil.font.stringWidth(buffer.toString()) + 15;
   }

   public static int measureText(String text) {
      return StringUtil.font.stringWidth(text);
   }

   public static int getSlotRow(int slot) {
      // A nonzero multiple of 6 belongs to the row before it. Slot 5 gives row 0, slot 6 also
      // gives row 0, and slot 7 gives row 1.
      return slot % 6 == 0 && slot != 0 ? slot / 6 - 1 : slot / 6;
   }

   public static int getSlotColumn(int slot) {
      // Slots from 1 upward fall in columns 1–6, where slot 6 gives column 6 and slot 7 gives
      // column 1. Slot 0 alone gives column 0.
      return slot % 6 == 0 && slot != 0 ? 6 : slot % 6;
   }

   public final void setGridPosition(int row, int column) {
      this.gridRow = row;
      this.gridColumn = column;
   }
}

/*
 * Builds a MIDP input form whose fields and commands are chosen by a mode byte, then handles its
 * commands by switching on that same mode. The constructor and commandAction must agree on which
 * fields exist in each mode, because commandAction reads whichever fields that mode created. On
 * confirm, input is checked and then either stored in static state on GameState, GameScreen2, Game
 * or GameMidlet, or sent through NetHandler. GameMidlet.closeForm then closes the screen. In chat
 * mode, the typed text and target are parked in GameState.chatDraft when another screen is opened,
 * restored on the next construction, and cleared by resetChatState after a send or back.
 */
package tortatro;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 通用输入表单类
 * 支持多种输入模式，如文本输入、数字输入、聊天消息等
 */
public final class InputForm
  extends Form
  implements CommandListener
{
  /**
   * Selects both the fields built in the constructor and the branch run in commandAction. A value
   * no case handles gives a form with no fields and no commands.
   */
  private byte mode = 0;				// 表单模式(输入类型)
  private Command confirmCommand;		// 确认命令
  private Command emoteCommand;			// 表情命令
  private Command decorateCommand;		// 秀装命令
  private Command pasteCommand;			// 粘贴命令
  private Command backCommand;			// 返回命令
  private Command returnCommand;		// 返回命令
  private Command acceptCommand;		// 接受命令
  /**
   * Which of these four fields are non-null depends on the mode. For example, mode 17 fills
   * inputField and thirdField but leaves primaryField null.
   */
  private TextField inputField;			// 输入字段1
  private TextField primaryField;		// 输入字段2(主字段)
  private TextField thirdField;			// 输入字段3
  private TextField phoneField;			// 手机号码输入字段
  /**
   * Holds the gender picker in mode 13 and the quick-input popup in mode 19. It stays null in
   * every other mode.
   */
  private ChoiceGroup choiceGroup = null;  // 选择框组
  /**
   * Non-null only in mode 19. That is what makes commandAction copy the selection back to
   * GameState.megaphoneChoice.
   */
  private ChoiceGroup megaphoneGroup = null;  // 小喇叭选择组

  private static boolean pending = false;

  /**
   * 记录错误日志（空实现）
   */
  public static void logError(String msg, Exception e)
  {
  }

  /**
   * 构造方法：初始化输入表单
   * @param mode 表单模式
   * @param options 输入框标签数组
   * @param title 标题
   */
  public InputForm(byte mode, String[] options, String title)
  {
    super(title);
    this.mode = mode;
    switch (this.mode)
    {
    case 1: // 数量输入
      // The limit is 18 digits, but commandAction parses the text as an int. A value such as
      // 99999999999 exceeds 2147483647, throws NumberFormatException and produces the "请输入数字"
      // alert.
      this.inputField = new TextField("请输入数量", null, 18, TextField.NUMERIC);
      append(this.inputField);
      // OK and BACK, so the device places them on its usual softkeys.
      this.confirmCommand = new Command("确定", Command.OK, 1);
      addCommand(this.confirmCommand);
      this.returnCommand = new Command("返回", Command.BACK, 1);
      addCommand(this.returnCommand);
      break;
    case 5: // 通用文本输入（最多三项）
    case 11:
    {
      // The array length sets how many fields are built, from one to three, and entries past index
      // 2 are ignored. For example, {"N数量","名称"} gives a numeric field labelled 数量 and a text
      // field labelled 名称. Each label must be non-empty, because charAt(0) throws on an empty
      // string.
      int optionCount = options.length;
      int inputType = TextField.ANY;
      // 标签以 'N' 开头表示数字输入
      if (options[0].charAt(0) == 'N')
      {
        inputType = TextField.NUMERIC;
        // The caller's array is rewritten in place, so afterwards it holds the label without the
        // 'N'.
        options[0] = options[0].substring(1);
      }
      // Each position takes its maximum length from the matching index of
      // NetHandler.inputMaxLengths, so that array needs at least as many entries as there are
      // labels.
      this.primaryField = new TextField(options[0], null, 
        NetHandler.inputMaxLengths[0], inputType);
      append(this.primaryField);
      if (optionCount > 1)
      {
        int secondType = TextField.ANY;
        if (options[1].charAt(0) == 'N')
        {
          secondType = TextField.NUMERIC;
          options[1] = options[1].substring(1);
        }
        this.inputField = new TextField(options[1], null, 
          NetHandler.inputMaxLengths[1], secondType);
        append(this.inputField);
        if (optionCount > 2)
        {
          int thirdType = TextField.ANY;
          if (options[2].charAt(0) == 'N')
          {
            thirdType = TextField.NUMERIC;
            options[2] = options[2].substring(1);
          }
          this.thirdField = new TextField(options[2], null, 
            NetHandler.inputMaxLengths[2], thirdType);
          append(this.thirdField);
        }
      }
      // Priorities 1 and 2 put confirm ahead of return.
      this.confirmCommand = new Command("确定", Command.SCREEN, 1);
      this.returnCommand = new Command("返回", Command.SCREEN, 2);
      addCommand(this.confirmCommand);
      addCommand(this.returnCommand);
      break;
    }
    case 12: // 仅确认
      // No fields are built in this mode. In commandAction the acceptCommand check returns to the
      // main menu before any field is read.
      this.acceptCommand = new Command("确定", Command.SCREEN, 1);
      addCommand(this.acceptCommand);
      break;
    case 13: // 文本输入及性别选择
    {
      int inputType = TextField.ANY;
      if (options[0].charAt(0) == 'N')
      {
        inputType = TextField.NUMERIC;
        options[0] = options[0].substring(1);
      }
      // The length limit is fixed at 30 here instead of coming from NetHandler.inputMaxLengths.
      this.primaryField = new TextField(options[0], null, 30, inputType);
      append(this.primaryField);
      this.confirmCommand = new Command("确定", Command.SCREEN, 1);
      addCommand(this.confirmCommand);
      // Index 0 is female and index 1 is male, and that index is sent as it is.
      this.choiceGroup = new ChoiceGroup("性别", Choice.EXCLUSIVE);
      this.choiceGroup.append("女", null);
      this.choiceGroup.append("男", null);
      append(this.choiceGroup);
      break;
    }
    case 17: // 登录账号
      // A saved account of "*" gives a blank field, otherwise the last login name is prefilled.
      // The password works the same way.
      this.inputField = new TextField("请输入账号：(3-11位的字母或数字)", GameScreen2.savedAccount
        .equals("*") ? "" : GameScreen2.loginName, 11, TextField.ANY);
      this.thirdField = new TextField("请输入密码：(6-8位的字母或数字)", GameScreen2.savedPassword
        .equals("*") ? "" : GameScreen2.loginPassword, 20, TextField.PASSWORD);
      append(this.inputField);
      append(this.thirdField);
      this.confirmCommand = new Command("确定", Command.OK, 1);
      addCommand(this.confirmCommand);
      this.returnCommand = new Command("返回", Command.BACK, 1);
      addCommand(this.returnCommand);
      break;
    case 18: // 角色命名
      // The field enforces the 6-character maximum. The 2-character minimum is checked only in
      // commandAction.
      this.inputField = new TextField("请输入角色姓名：2-6个字数（字母、数字和简体中文）", null, 6, TextField.ANY);
      append(this.inputField);
      this.confirmCommand = new Command("确定", Command.OK, 1);
      addCommand(this.confirmCommand);
      this.returnCommand = new Command("返回", Command.BACK, 1);
      addCommand(this.returnCommand);
      break;
    case 19: // 聊天
      // chatDraft[0] and chatDraft[1] hold the message and target saved when the emote or decorate
      // screen was opened, so the typed text survives the round trip.
      this.inputField = new TextField("输入消息:", GameState.chatDraft[0], 40, TextField.ANY);
      append(this.inputField);
      this.choiceGroup = new ChoiceGroup("快捷输入:", Choice.POPUP);
      this.megaphoneGroup = new ChoiceGroup("小喇叭", Choice.EXCLUSIVE);
      this.megaphoneGroup.append("不使用", null);
      this.megaphoneGroup.append("使用", null);
      // megaphoneChoice carries the last megaphone choice between openings of this form. commandAction
      // writes it back on every command.
      this.megaphoneGroup.setSelectedIndex(GameState.megaphoneChoice, false);
      // The megaphone choice appears only on channel 0 with chatOpen false. It also needs cursorX
      // at -30, which the emote command writes, or cursorX at -17 together with nextState 65,
      // which the decorate command writes.
      if ((GameState.channelIndex == 0) && (!GameState.chatOpen))
      {
        if ((GameState.cursorX == -30) || ((GameState.cursorX == -17) && (GameState.nextState == 65)))
          append(this.megaphoneGroup);
      }
      // The field is prefilled from the saved draft if there is one, otherwise from chatTarget,
      // which a send with a non-empty target updates.
      this.primaryField = new TextField("私聊对象:", GameState.chatDraft[1] == null ? GameState.chatTarget : GameState.chatDraft[1], 10, TextField.ANY);
      // The target field is shown only on channel 2 outside GM mode, or when chatOpen is set.
      if (((GameState.channelIndex == 2) && (!GameState.gmMode)) || GameState.chatOpen)
        append(this.primaryField);
      // Only send uses the OK type. The four BACK commands are ordered by priorities 1 to 4.
      this.confirmCommand = new Command("发送", Command.OK, 1);
      this.emoteCommand = new Command("表情", Command.BACK, 1);
      this.decorateCommand = new Command("秀装", Command.BACK, 2);
      this.pasteCommand = new Command("粘贴", Command.BACK, 3);
      this.backCommand = new Command("返回", Command.BACK, 4);
      addCommand(this.confirmCommand);
      addCommand(this.emoteCommand);
      addCommand(this.decorateCommand);
      addCommand(this.pasteCommand);
      addCommand(this.backCommand);
      break;
    case 20: // 注册
      this.inputField = new TextField("请输入账号：(3-11位的字母或数字)", null, 11, TextField.ANY);
      // Under MIDP, setString throws IllegalArgumentException if the text is longer than the
      // field's 11-character maximum.
      this.inputField.setString(GameScreen2.savedAccount);
      append(this.inputField);
      this.primaryField = new TextField("请输入密码：(6-8位的字母或数字)", null, 8, TextField.ANY);
      append(this.primaryField);
      this.thirdField = new TextField("请确认密码：(6-8位的字母或数字)", null, 8, TextField.ANY);
      append(this.thirdField);
      // This field is optional. commandAction stores the number only when it is non-blank after
      // trimming.
      this.phoneField = new TextField("请输入手机号码：(取回密码领取奖励必须)", null, 11, TextField.NUMERIC);
      append(this.phoneField);
      this.confirmCommand = new Command("注册", Command.OK, 1);
      addCommand(this.confirmCommand);
      this.returnCommand = new Command("返回", Command.BACK, 1);
      addCommand(this.returnCommand);
      break;
    case 21: // 充值卡
      // The card number and password are prefilled with the values stored by the last confirm in
      // this mode.
      this.inputField = new TextField("请输入卡号：", GameState.cardNumber, GameState.getCardNumberLength(), TextField.NUMERIC);
      append(this.inputField);
      this.primaryField = new TextField("请输入密码：", GameState.cardPassword, GameState.getPasswordLength(), TextField.NUMERIC);
      append(this.primaryField);

      // The recharge account is reset to the saved account every time the form opens, replacing
      // the value from the last confirm.
      GameState.rechargeAccount = GameScreen2.savedAccount;
      this.thirdField = new TextField("充入账号：", GameState.rechargeAccount, 20, TextField.ANY);
      append(this.thirdField);

      this.confirmCommand = new Command("确定", Command.OK, 1);
      addCommand(this.confirmCommand);
      this.returnCommand = new Command("返回", Command.BACK, 1);
      addCommand(this.returnCommand);
      break;
    default:
      break;
    }
    // The listener is set in every mode, including the default one that has no commands.
    setCommandListener(this);
  }

  /**
   * 命令动作处理：处理用户按键/命令
   */
  public final void commandAction(Command cmd, Displayable screen)
  {
    if (this.megaphoneGroup != null) // 记录小喇叭
    {
      // This runs before any command branch, so the megaphone selection is kept even when the form
      // is left through emote, decorate or back.
      GameState.megaphoneChoice = this.megaphoneGroup.getSelectedIndex();
    }
    // returnCommand exists only in modes 1, 5, 11, 17, 18, 20 and 21. Chat mode uses backCommand
    // instead, which its own branch handles so the chat state is also reset.
    if (cmd == this.returnCommand)
    {
      if (this.mode == 4)
        ((Displayable) null).removeCommand(this.returnCommand);
      GameMidlet.closeForm();
      return;
    }

    // 处理输入模式的命令
    switch (this.mode)
    {
    case 1: // 数量输入
      try
      {
        if (this.inputField.getString() == null)
        {
          GameMidlet
            .showAlert("请输入数量！", 1000);
        }

        // Trimming first means surrounding spaces do not cause a NumberFormatException.
        int amount = Integer.parseInt(this.inputField.getString()
          .trim());
        if (cmd == this.confirmCommand)
        {
          GameMidlet.closeForm();
          switch (GameState.cursorX)
          {
          case -45:
            // Clamps the amount to 30..100. For example, 150 becomes 100, 12 becomes 30 and 55 is
            // unchanged.
            amount = amount > 100 ? 100 : amount < 30 ? 30 : amount;
            // direction picks which widget receives the amount. Any other direction value drops it
            // without a message.
            switch (GameState.direction)
            {
            case 16: GameState.bagPanel.setValue(amount); break;
            case 19: GameState.itemGroupD.setValue(amount); break;
            case 22: GameState.hpLastingButton.setValue(amount); break;
            case 25: GameState.actionPanel.setValue(amount); break;
            }
            break;
          default:
            // Outside cursorX -45 the amount is not clamped. It goes to chatPanel when dialogIndex
            // is 1, and to amountField otherwise.
            if (GameState.dialogIndex == 1)
              GameState.chatPanel.setValue(amount);
            else
              GameState.amountField.setValue(amount);
          }
        }
      }
      catch (NumberFormatException e)
      {
        GameMidlet
          .showAlert("请输入数字！", 1000);
      }
      return;
    case 5: // 通用文本输入
    case 11:
    case 12:
    {
      if (cmd == this.acceptCommand)
      {
        GameMidlet.showMainMenu();
        return;
      }
      // Builds a space-separated reply from the primary value, followed by the second and third
      // values when those fields exist. For example, "张三" and "12" become "张三 12".
      StringBuffer stringBuffer = null;
      if (primaryField.getString() != null)
      {
        String primaryValue = primaryField.getString().trim();
        stringBuffer = new StringBuffer(primaryValue);
      }
      if (stringBuffer == null)
        return;
      String inputValue, thirdValue;
      if (inputField != null)
      {
        inputValue = null;
        if (inputField.getString() != null)
          inputValue = inputField.getString().trim();
        stringBuffer.append(' ').append(inputValue);
      }
      if (thirdField != null)
      {
        thirdValue = null;
        if (thirdField.getString() != null)
          thirdValue = thirdField.getString().trim();
        stringBuffer.append(' ').append(thirdValue);
      }

      if (primaryField.getString() == null)
      {
        GameMidlet.showAlert("请输入内容!", 2000);
        return;
      }
      // The reply is addressed to NetHandler.packetTarget, and the form closes after sending.
      NetHandler.sendPacket("ack", "0", NetHandler.packetTarget, stringBuffer
        .toString(), null);
      GameMidlet.closeForm();
      return;
    }
    case 13: // 文本输入及性别选择
      // Sends the gender as the string "0" or "1", taken straight from the selected index.
      NetHandler.sendPacket("ack", "0", NetHandler.packetTarget, primaryField.getString(),
        String.valueOf(this.choiceGroup.getSelectedIndex()));
      GameMidlet.closeForm();
      return;
    case 17: // 登录账号
      if (cmd != this.confirmCommand)
        break;

      // 检查账号非空且长度为3-11位
      if ((this.inputField.getString() != null) && (!this.inputField.getString()
        .trim().equals("")) && (this.inputField.getString().length() >= 3) && (this.inputField.getString().length() <= 11))
      {
        // 检查密码非空且长度为3-8位
        if ((this.thirdField.getString() != null) && (!this.thirdField.getString()
          .trim().equals("")) && (this.thirdField.getString().length() >= 3) && (this.thirdField.getString().length() <= 8))
        {
          // Nothing is sent from this branch. It only stores the credentials in GameScreen2 and
          // sets menuCursor to 2.
          GameMidlet.closeForm();
          GameScreen2.loginName = this.inputField.getString()
            .trim().toLowerCase();
          GameScreen2.loginPassword = this.thirdField.getString()
            .trim().toLowerCase();
          GameScreen2.menuCursor = 2;

          return;
        }
        GameMidlet.showAlert("请确定不要输入非法字符或空格，密码长度为6-8位！", 3000);
        return;
      }
      GameMidlet.showAlert("请确定不要输入非法字符或空格，账号长度为3-11位！", 3000);
      return;
    case 18: // 角色命名
    {
      if (cmd != this.confirmCommand)
        break;

      String roleName = this.inputField.getString();
      // A null name breaks out, which leaves the form open with no alert.
      if (roleName == null)
        break;
      // The length is measured before trimming. For example, " 李" has length 2 and passes, and is
      // then stored as "李".
      if ((roleName.trim().equals("")) || (roleName.length() < 2)
        || (roleName.length() > 6))
      {
        GameMidlet.showAlert(
          "角色名不能为空！或者输入了非法字符！名字的长度限制为2-6！", 2000);
        return;
      }
      // The name is applied only when Game.pendingRole exists. Otherwise the form stays open with
      // no message.
      if (Game.pendingRole != null)
      {
        Game.pendingRole.name = this.inputField.getString().trim();
        GameScreen.widgets[0].setLabel("确定");
        GameMidlet.closeForm();
      }
      return;
    }
    case 19: // 聊天
    {
      // This is a local copy. A private target forces it to 2 for the send and the local echo,
      // without changing GameState.channelIndex.
      int channel = GameState.channelIndex;
      if (cmd == this.confirmCommand) {
        if ((this.primaryField.getString() == null || this.primaryField.getString().equals("")) && channel == 2) {
          GameMidlet.showAlert("请输入一个聊天对象!", 2000);
          return;
        }

        // "-1" is the target sent when the message has no private recipient.
        String targetName = "-1";
        String message;

        if (this.primaryField.getString() == null || this.primaryField.getString().trim().equals("")) {
          // Maps the channel to a prefix: 0 and 1 give "@3", 2 gives "@8", 3 gives "@1", 4 gives
          // "@5", and any other channel keeps "@0".
          String prefix = "@0";
          switch (channel) {
            case 4:
              prefix = "@5";
              break;
            case 3:
              prefix = "@1";
              break;
            case 2:
              prefix = "@8";
              break;
            case 1:
              prefix = "@3";
              break;
            case 0:
              prefix = "@3";
              break;
            default:
              break;
          }
          // The plain format is used when there is no guildInfo or its guild name is empty.
          // Otherwise the guild name is wrapped in stars in front.
          if (NetHandler.guildInfo == null || NetHandler.guildInfo.guildName == null || NetHandler.guildInfo.guildName.equals("")) {
            message = StringUtil.formatChat(prefix, GameScreen2.accountName, "：", this.inputField.getString());
          } else {
            message = StringUtil.formatGuildChat("@9★", NetHandler.guildInfo.guildName, "★", prefix, GameScreen2.accountName, "：", this.inputField.getString());
          }
        } else {
          // With a target present, the message always goes out as private on channel 2, and the
          // echo uses the "你对…说" form.
          targetName = this.primaryField.getString();
          channel = 2;
          message = StringUtil.formatChat("你对@1", this.primaryField.getString(), "@0说：@8", this.inputField.getString());
        }

        // An empty message is refused only after the echo text is built, but before anything is
        // sent.
        if (this.inputField.getString() == null || this.inputField.getString().trim().equals("")) {
          GameMidlet.showAlert("您输入了空格或非法字符，请重新输入！", 2000);
          return;
        }

        // Joins the first countNonNull entries of itemDescs with "|". For example, items "a" and
        // "b" give "a|b". When there are no items the result is "-1".
        StringBuffer itemString = new StringBuffer();
        if (GameState.itemDescs[0] != null) {
          int itemCount = GameScreen.countNonNull(GameState.itemDescs);
          for (int i = 0; i < itemCount; i++) {
            if (i == 0) {
              itemString.append(GameState.itemDescs[i]);
            } else {
              itemString.append(GameState.itemDescs[i]);
            }
            if (i != itemCount - 1) {
              itemString.append("|");
            }
          }
        }

        String itemData = itemString.toString();
        if (itemData.equals("")) {
          itemData = "-1";
        }

        // Item links combined with the megaphone are refused through sendNotice. The form still
        // closes and the chat state is reset below.
        if (GameState.itemDescs[0] != null && GameState.megaphoneChoice == 1) {
          NetHandler.sendNotice("全服聊天不能秀装!");
        } else {
          // In GM mode the text goes on channel 2 with "/gm " in front and is not echoed
          // locally.
          NetHandler.sendChat("chat", "0", targetName, String.valueOf(GameState.gmMode ? 2 : channel),
              itemData, this.megaphoneGroup.getSelectedIndex() == 1 ? "1" : "0",
              GameState.gmMode ? StringUtil.prefixCommand("/gm ", this.inputField.getString()) : this.inputField.getString());
          if (!GameState.gmMode) {
            MessageBox.showChatMessage(channel, GameScreen2.accountName, message, itemData);
          }
        }

        // These steps run whether the message was sent or refused. A non-empty target is
        // remembered as chatTarget and accountName for the next chat form.
        GameState.gmMode = false;
        GameState.nextState = 61;
        GameMidlet.closeForm();
        if (this.primaryField.getString() != null && !this.primaryField.getString().equals("")) {
          GameState.chatTarget = this.primaryField.getString();
          GameState.accountName = this.primaryField.getString();
        }
        // Clears the draft and the item slots, so the next chat form starts empty.
        resetChatState();
        return;
      }

      if (cmd == this.emoteCommand) {
        // Saves the text and target so the constructor can restore them when this form is rebuilt.
        GameState.chatDraft[0] = this.inputField.getString();
        GameState.chatDraft[1] = this.primaryField.getString();
        GameState.cursorX = -30;
        GameState.nextState = 64;
        GameMidlet.closeForm();
        return;
      }

      if (cmd == this.decorateCommand) {
        // A message holds at most 3 item links. Decorate saves the draft, sets nextState 65 and
        // opens the menu.
        if (GameScreen.countNonNull(GameState.itemDescs) < 3) {
          GameState.chatDraft[0] = this.inputField.getString();
          GameState.chatDraft[1] = this.primaryField.getString();
          GameState.nextState = 65;
          GameState.openMenu();
          GameMidlet.closeForm();
        } else {
          GameMidlet.showAlert("一条信息中只能插入3个物品链接", 2000);
        }
        return;
      }

      if (cmd == this.pasteCommand) {
        // Replaces the whole message with GameState.lastInput and leaves the form open.
        this.inputField.setString(GameState.lastInput);
        return;
      }

      if (cmd == this.backCommand) {
        // Back clears GM mode, sets nextState 61 and resets the chat state, which discards the
        // draft.
        if (GameState.gmMode) {
          GameState.gmMode = false;
        }
        GameMidlet.closeForm();
        GameState.nextState = 61;
        resetChatState();
        return;
      }
      break;
    }
    case 20: // 注册
      if (cmd == this.confirmCommand)
      {
        // Checks run in order: account, password, matching confirmation, then StringUtil.isIllegal
        // on all three values. The first failure shows its own alert; for example, account "ab"
        // fails before the password is looked at. The upper limits come only from the field sizes,
        // 11 and 8.
        if ((this.inputField.getString() != null) && (!this.inputField
          .getString().trim().equals("")) && (this.inputField.getString().length() >= 3))
        {
          if ((this.primaryField.getString() != null) && (!this.primaryField
            .getString().trim().equals("")) && (this.primaryField.getString().length() >= 6))
          {
            if ((this.thirdField.getString() != null) && (!this.thirdField
              .getString().trim().equals("")) && (this.thirdField.getString().length() >= 6)
              && (this.thirdField.getString().equals(this.primaryField
                .getString())))
            {
              if ((!StringUtil.isIllegal(this.inputField.getString())) && (!StringUtil
                .isIllegal(this.primaryField.getString())) && (!StringUtil
                .isIllegal(this.thirdField.getString())))
              {
                // Selects the default server before storing the lowercased credentials and calling
                // GameScreen2.login(15).
                ServerConnection
                  .selectServer(ServerConnection.defaultServer);
                GameScreen2.loginName = this.inputField
                  .getString().toLowerCase();
                GameScreen2.loginPassword = this.thirdField
                  .getString().toLowerCase();

                String phoneNumber = this.phoneField.getString();
                // GameMidlet.phoneNumber changes only when the trimmed number is non-empty.
                if ((phoneNumber != null) && ((phoneNumber = phoneNumber.trim()) != null) && (!phoneNumber
                  .equals("")))
                {
                  GameMidlet.phoneNumber = phoneNumber;
                }
                GameScreen2.login(15);
                GameMidlet.closeForm();
                return;
              }
              GameMidlet.showAlert("请确认输入的账号密码中不含有非法字符！", 2000);
              return;
            }
            GameMidlet.showAlert("请输入正确的密码确认信息，请确保两次输入的一致性，正确的密码信息为6-8位的字母与数字!", 2000);
            return;
          }
          GameMidlet.showAlert("请输入正确的密码信息，请确保不要输入空格，正确的密码信息为6-8位的字母与数字!", 2000);
          return;
        }
        GameMidlet.showAlert("请输入正确的账号信息，请确保不要输入空格，正确的账号信息为3-11位的字母与数字!", 2000);
        return;
      }
      if (cmd == this.returnCommand)
      {
        GameMidlet.closeForm();
        return;
      }
      break;
    case 21: // 充值卡
      if (cmd == this.confirmCommand) {
        // The card number and password must both be non-blank. They are stored untrimmed, which is
        // what prefills them the next time the form opens.
        if ((this.inputField.getString() == null) ||
            (this.inputField.getString().trim().equals(""))) {
          GameMidlet.showAlert("请输入正确的卡号信息，请确保不要输入空格!", 2000);
          return;
        }

        if ((this.primaryField.getString() == null) ||
            (this.primaryField.getString().trim().equals(""))) {
          GameMidlet.showAlert("请输入正确的密码信息，请确保不要输入空格!", 2000);
          return;
        }

        GameState.cardNumber = this.inputField.getString();
        GameState.cardPassword = this.primaryField.getString();

        // This point is reached only after the password check above, so the condition holds and
        // the recharge account is always taken from the third field.
        if ((this.primaryField.getString() != null) &&
            (!this.primaryField.getString().trim().equals(""))) {
          GameState.rechargeAccount = this.thirdField.getString();
        }

        // Sends the card number, password and recharge account in one "card" packet.
        NetHandler.sendPacket("card", "0", GameState.cardNumber, GameState.cardPassword, GameState.rechargeAccount);
        GameMidlet.closeForm();
        return;
      }

      if (cmd == this.returnCommand) {
        GameMidlet.closeForm();
      }
      break;
    default:
      break;
    }
  }

  /**
   * 重置聊天状态：清空所有标签与输入缓冲等
   */
  private static void resetChatState()
  {
    // Called after a chat send and on back. It clears both draft slots, chatOpen, menuCursor and
    // all three item-link slots.
    GameState.chatDraft[0] = null;
    GameState.chatDraft[1] = null;
    GameState.chatOpen = false;
    GameState.menuCursor = 0;
    GameState.itemDescs[0] = null;
    GameState.itemDescs[1] = null;
    GameState.itemDescs[2] = null;
  }

  /**
   * 在主输入框光标处插入 "@" 加指定字符
   */
  protected final void insertChar(char c)
  {
    // Inserts "@" plus the character at primaryField's caret, so 'a' inserts "@a". Only modes that
    // build primaryField can use this.
    this.primaryField.insert(new StringBuffer("@").append(c).toString(), this.primaryField.getCaretPosition());
  }
}

/*
 * Builds one shared, static map from short string keys to pipe-delimited text records and returns
 * those records by key. populate must run before getMessage is useful, because until then the map
 * is empty and every lookup returns null. Keys starting with sk hold multi-field records that mix
 * numbers and a text field. Keys starting with sy hold a 5 prefix followed by message text. The
 * class only stores and returns raw strings: splitting on the pipe, and filling in any asterisk or
 * other marker inside the text, is left to whoever calls getMessage.
 */
package tortatro;

import java.util.Hashtable;

/**
 * Every member is static, so one table is shared by all users of the class and no instance holds
 * its own copy. final only stops subclassing. No constructor is declared, so the implicit public
 * one still exists, but objects made with it carry no state.
 */
public final class MessageTable {

    /**
     * A raw Hashtable with String keys and String values. Its methods are synchronized, so one put
     * never interleaves with one get. populate as a whole is not atomic, though, so a reader
     * running alongside it can miss keys that are not yet put. The map starts empty when the class
     * loads and only populate writes to it. Hashtable keeps no insertion order, and it rejects
     * null keys and values with NullPointerException.
     */
    private static Hashtable messages = new Hashtable();

    // Fills the table with skill entries ("sk" keys) and system messages ("sy" keys).
    public final static void populate(){
        // Skill records use consecutive keys sk0 through sk67, so counting up from sk0 reaches
        // every one before the first null. Each value splits on the pipe into fields. sk0, for
        // example, yields 17 parts: the number 100, a text field, then fifteen more numbers. The
        // leading number is not the key index, since sk0 maps to 100. For sk0 to sk59 it equals
        // 100 plus the index, as with sk13 giving 113.
        messages.put("sk0","100|掌心雷|0|0|0|0|19|26|100|0|3000|75|121|1|0|0|0");
        messages.put("sk1","101|三花聚顶|1|1|0|0|34|41|0|0|300000|0|1|3|0|0|0");
        messages.put("sk2","102|地狱雷光|2|2|0|0|23|83|100|0|5000|150|80|14|0|0|6");
        messages.put("sk3","103|寒冰诀|3|3|0|0|25|12|100|0|5000|80|121|12|1|0|0");
        // Here the leading number is 1040 instead of the 104 that the 100-plus-index rule gives.
        // It is ten times that value. The same tenfold form appears in sk16, sk27, sk36, sk38,
        // sk44, sk49, sk53 and sk55, for example sk16 giving 1160. Code that parses the field gets
        // these larger values exactly as written.
        messages.put("sk4","1040|神之力量|4|4|0|0|25|12|100|0|5000|80|121|12|1|0|0");
        messages.put("sk5","105|暴风雪|5|5|0|0|32|27|100|0|5000|150|90|13|1|0|6");
        messages.put("sk6","106|变形术|6|6|0|0|31|7|100|0|100000|0|101|6|0|0|0");
        messages.put("sk7","107|三昧真火|7|7|30|1|19|1|100|500|4000|100|121|15|1|0|0");
        messages.put("sk8","108|神兵护体|8|8|35|4|0|0|0|1000|120000|0|1|3|0|0|0");
        messages.put("sk9","109|天变|9|9|0|0|36|28|100|0|6000|250|121|13|1|0|0");
        // In sk0 through sk59 the third and fourth fields both equal the key index modulo ten. The
        // index wraps back to zero here at sk10, and sk27 carries 7 and 7. Nothing in the class
        // checks this pattern, so an added or reordered record in this run has to keep it by hand.
        messages.put("sk10","110|裂地斩|0|0|0|0|23|34|100|0|3000|120|121|15|1|0|0");
        messages.put("sk11","111|突袭|1|1|40|11|26|3|100|1000|30000|160|421|10|1|0|0");
        messages.put("sk12","112|飞沙走石|2|2|0|0|34|27|100|0|4000|100|90|14|1|0|6");
        messages.put("sk13","113|破甲|3|3|0|0|20|81|0|0|60000|0|80|1|0|0|5");
        messages.put("sk14","114|群魔乱舞|4|4|0|0|36|46|100|0|5000|0|121|0|1|0|0");
        messages.put("sk15","115|绝对防御|5|5|20|11|34|27|100|1000|6000|250|80|3|0|0|0");
        messages.put("sk16","1160|坚韧|6|6|32|11|35|83|0|5000|3000|199|1|3|1|0|0");
        messages.put("sk17","117|束缚|7|7|0|0|36|46|100|0|5000|0|121|6|1|0|0");
        messages.put("sk18","118|山崩地裂|8|8|20|11|34|27|100|1000|6000|250|80|12|1|0|0");
        messages.put("sk19","119|逆转乾坤|9|9|33|11|0|0|0|1000|4000|0|1|3|0|0|0");
        messages.put("sk20","120|御剑术|0|0|37|13|36|45|100|500|3000|80|121|7|1|1|0");
        messages.put("sk21","121|普渡众生|1|1|0|0|32|81|0|0|3000|0|91|5|0|0|0");
        messages.put("sk22","122|爆裂之剑|2|2|35|9|34|44|100|1000|3000|200|86|14|1|0|6");
        messages.put("sk23","123|乾坤剑法|3|3|37|13|35|45|100|500|3000|280|121|16|1|0|0");
        messages.put("sk24","124|施毒术|4|4|42|9|15|23|15|1000|3000|0|121|7|1|0|0");
        messages.put("sk25","125|道心清明|5|5|0|0|15|13|100|0|3000|0|91|5|0|0|0");
        messages.put("sk26","126|定身术|6|6|0|0|19|7|100|0|3000|0|121|6|1|0|0");
        messages.put("sk27","1270|大道无术|7|7|37|13|35|45|100|500|3000|280|121|16|1|0|0");
        messages.put("sk28","128|奇门遁甲|8|8|0|0|19|7|100|0|3000|0|121|6|1|0|0");
        messages.put("sk29","129|天地无极|9|9|0|0|35|35|100|0|3000|350|121|12|1|0|0");
        messages.put("sk30","130|半月斩|0|0|0|0|16|43|100|0|3000|80|121|7|1|0|0");
        messages.put("sk31","131|冲锋|1|1|39|0|0|0|0|0|10000|0|421|10|1|0|0");
        messages.put("sk32","132|旋风刀|2|2|0|0|16|18|100|0|5000|150|200|16|1|0|6");
        messages.put("sk33","133|力劈华山|3|3|0|0|15|12|100|0|5000|0|51|12|1|0|0");
        messages.put("sk34","134|移穴换位|4|4|32|7|32|7|0|5000|120000|0|1|3|0|0|0");
        messages.put("sk35","135|狂暴|5|5|38|7|0|0|0|500|5000|200|1|3|0|0|0");
        messages.put("sk36","1360|追魂|6|6|0|0|35|28|100|0|3000|199|121|12|1|0|0");
        messages.put("sk37","137|夺命|7|7|0|0|15|28|100|0|3000|199|121|12|1|0|0");
        messages.put("sk38","1380|醉逍遥|8|8|32|7|32|7|0|5000|120000|0|1|3|0|0|0");
        messages.put("sk39","139|灭神斩|9|9|0|0|13|34|100|0|6000|250|121|16|1|0|0");
        messages.put("sk40","140|寒冰球|0|0|39|3|19|12|100|500|3000|80|121|7|1|0|0");
        messages.put("sk41","141|魅惑|1|1|0|0|36|602|100|0|60000|0|121|6|0|0|0");
        messages.put("sk42","142|鬼声鬼气|2|2|0|0|24|16|100|0|5000|150|90|14|1|0|6");
        messages.put("sk43","143|幽冥一击|3|3|0|0|33|601|100|0|6000|250|121|1|0|0|0");
        messages.put("sk44","1440|猛鬼夜行|4|4|0|0|33|601|100|0|6000|250|121|0|0|0|0");
        messages.put("sk45","145|毁天灭地|5|5|0|0|42|16|0|0|3000|0|100|14|0|0|6");
        messages.put("sk46","146|幽冥盾|6|6|36|87|0|0|0|500|3000|0|1|3|0|0|0");
        messages.put("sk47","147|魂飞魄散|7|7|0|0|36|5|100|0|5000|100|121|12|1|0|0");
        messages.put("sk48","148|噬魂|8|8|0|0|36|47|100|0|5000|200|100|15|1|0|0");
        messages.put("sk49","1490|鬼魅|9|9|0|0|36|5|0|0|120000|0|1|13|1|0|0");
        messages.put("sk50","150|飞爪|0|0|0|0|19|17|100|0|3000|80|121|1|1|0|0");
        messages.put("sk51","151|冲撞|1|1|22|38|0|0|100|500|60000|0|421|10|1|0|0");
        messages.put("sk52","152|尸爆|2|2|0|0|19|15|100|0|5000|150|80|14|1|0|6");
        messages.put("sk53","1530|吸血|3|3|0|0|19|15|100|0|5000|150|80|13|1|0|5");
        messages.put("sk54","154|撕咬|4|4|0|0|19|47|100|0|4000|0|121|7|1|0|0");
        messages.put("sk55","1550|尸化|5|5|0|0|19|15|100|0|5000|150|80|13|1|0|5");
        messages.put("sk56","156|毒瘴|6|6|0|0|35|15|100|0|5000|0|121|7|1|0|0");
        messages.put("sk57","157|嗜血|7|7|31|4|0|0|0|500|120000|0|1|3|0|0|0");
        messages.put("sk58","158|铜皮铁骨|8|8|30|87|0|0|0|500|3000|199|1|3|0|0|0");
        messages.put("sk59","159|幽冥鬼爪|9|9|0|0|42|16|100|0|6000|250|121|12|1|0|0");
        // From sk60 both patterns above stop. Leading numbers move to the 300 range: 300, 301,
        // 310, 311, 3120, 313, 3140 and 315. The third and fourth fields no longer follow the key
        // index, being 44 and 0 here and 8 and 6 in sk63.
        messages.put("sk60","300|骑乘|44|0|0|0|55|0|0|0|20|0|9999|3|0|0|0");
        messages.put("sk61","301|采集|64|0|0|0|52|0|0|0|6000|0|99|3|0|0|0");
        messages.put("sk62","310|隐身|59|0|0|0|52|0|0|0|20|0|9999|0|0|0|0");
        messages.put("sk63","311|诅咒|8|6|0|0|19|7|100|0|3000|0|121|6|1|0|0");
        messages.put("sk64","3120|天罡霸气|59|0|0|0|52|0|0|0|20|0|9999|0|0|0|0");
        messages.put("sk65","313|还魂术|59|0|0|0|52|0|0|0|20|0|9999|0|0|0|0");
        messages.put("sk66","3140|驯化|59|0|0|0|52|0|0|0|20|0|9999|0|0|0|0");
        // sk67 is the last skill key, so sk68 returns null and a count from zero finds 68 records.
        // sk62 and sk64 through sk67 differ only in their first two fields; every field after the
        // text field is identical among them.
        messages.put("sk67","315|测试|59|0|0|0|52|0|0|0|20|0|9999|0|0|0|0");


        // System messages begin at sy1. Every sy value put in this method opens with 5 and a pipe,
        // so the text proper starts at index 2. To split a value with String.split, escape the
        // pipe as \\|. split takes a regular expression, and a bare | matches the empty string,
        // which would cut the value into single characters.
        messages.put("sy1","5|物品使用功能已关闭");
        messages.put("sy2","5|物品不存在");
        // The asterisk stays in the stored value, because getMessage returns the text untouched.
        // Values can hold several asterisks: sy111 has two and sy583 has four. None of them
        // carries an index, so they can be told apart only by position.
        messages.put("sy3","5|*使用功能已关闭");
        messages.put("sy4","5|绑定了他人,您不能使用");
        messages.put("sy5","5|需要赠送他人后才可使用");
        messages.put("sy6","5|您暂时不能使用物品");
        messages.put("sy7","5|需要*级才能使用");
        messages.put("sy8","5|需要*职业才能使用");
        messages.put("sy9","5|需要*性才能使用");
        messages.put("sy10","5|本物品只能在*地域使用");
        messages.put("sy11","5|本物品只能在*时间使用");
        messages.put("sy12","5|材料不足,无法使用");
        messages.put("sy13","5|元宝不足*个,无法使用");
        messages.put("sy14","5|金币不足*个,无法使用");
        messages.put("sy15","5|铜币不足*个,无法使用");
        messages.put("sy16","5|经验不足*,无法使用");
        messages.put("sy17","5|声望不足*,无法使用");
        messages.put("sy18","5|HP不足*,无法使用");
        messages.put("sy19","5|MP不足*,无法使用");
        messages.put("sy20","5|使用失败");
        messages.put("sy21","5|目前地图不能使用");
        messages.put("sy22","5|目前无法使用回程卷轴");
        messages.put("sy23","5|不可使用");
        messages.put("sy24","5|正在交易中");
        messages.put("sy25","5|交易中不能对物品进行操作");
        messages.put("sy26","5|已经过了有效使用期");
        messages.put("sy27","5|已经装备");
        messages.put("sy28","5|物品正在交易,不能装备");
        messages.put("sy29","5|对方拒绝加入您的队伍");
        messages.put("sy30","5|您正在当前副本中，不能重置");
        messages.put("sy31","5|没有目标,无法使用");
        messages.put("sy32","5|物品效果范围内没有其他玩家,不能使用");
        messages.put("sy33","5|您所在的地图内没有其他玩家,不能使用");
        messages.put("sy34","5|*在复活保护时间内,不能被攻击");
        messages.put("sy35","5|主动攻击他人,您的保护状态消失");
        messages.put("sy36","5|安全区内不能PK");
        messages.put("sy37","5|攻击CD时间内,不能攻击");
        messages.put("sy38","5|目标不在攻击范围内");
        messages.put("sy39","5|*处于无敌状态,伤害无效");
        messages.put("sy40","5|您免疫了*的昏睡攻击");
        messages.put("sy41","5|*免疫了您的昏睡攻击");
        messages.put("sy42","5|您免疫了*的冰冻攻击");
        messages.put("sy43","5|*免疫了您的冰冻攻击");
        messages.put("sy44","5|您免疫了*的麻痹效果");
        messages.put("sy45","5|*免疫了您的麻痹效果");
        messages.put("sy46","5|您中毒后毒发而死");
        messages.put("sy47","5|目标在近1小时内惨遭蹂躏，击杀不再有奖励");
        messages.put("sy48","5|*处于无敌状态,您的攻击对其无效");

        // Keys are not contiguous. sy52, sy60, sy62 and sy70 are never put, among many others.
        // getMessage returns null for such keys, so concatenating the result gives the text null,
        // and calling a method on it throws NullPointerException.
        messages.put("sy49", "5|没有相应的排行榜信息");
        messages.put("sy50","5|没有相应排行榜");
        messages.put("sy51","5|对方和目前队伍中成员阵营存在敌对关系，不能进行组队");
        messages.put("sy53", "5|恭喜获得*点名望!");
        messages.put("sy54","5|您没有帮派");
        messages.put("sy55","5|对方和您不是相同帮派");
        messages.put("sy56","5|您击杀了*");
        messages.put("sy57","5|您被*杀害了");
        messages.put("sy58","5|天界阵营被抹杀一人，冥界士气高涨");
        messages.put("sy59","5|您没有本特权");

        messages.put("sy61","5|您可是帮派老大啊..");

        messages.put("sy63","5|没有找到该帮派成员");
        messages.put("sy64","5|您没有队伍或者队友已下线，不能使用本道具");
        messages.put("sy65","5|场景内没有本阵营的玩家，不能使用本道具");
        messages.put("sy66","5|场景内没有非本阵营的玩家，不能使用本道具");
        messages.put("sy67","5|场景内没有女性玩家，不能使用本道具");
        messages.put("sy68","5|场景内没有男性玩家，不能使用本道具");
        messages.put("sy69","5|道具冷却时间未结束，使用失败");

        messages.put("sy71","5|你的徒弟等级太低");
        messages.put("sy72","5|还不能领取奖励");
        messages.put("sy73","5|你的徒弟不在线，暂时不能领取奖励");
        messages.put("sy74","5|目标身上没有正在出售的物品。");
        messages.put("sy75","5|查看摊位一定在同一地图。");
        messages.put("sy76","5|没有你要查看的货物!");
        messages.put("sy77","5|您身上没有小喇叭呢!");
        messages.put("sy78","5|帮派人数已经达到最大");
        messages.put("sy79","5|杀人个数足够了，赶紧去交任务吧!");
        messages.put("sy80","5|对方背包满了，没法接受您赠送的物品!");
        messages.put("sy81","5|您的背包将满了，没法接受他人赠送的物品!");
        messages.put("sy82","5|该宝石不能镶嵌该类装备!");
        messages.put("sy84","5|获得*。");
        messages.put("sy85","5|该物品已经过了有效期，请及时删除，不浪费背包空间。");
        messages.put("sy86","5|装备一次只能购买一件");
        messages.put("sy87","5|背包已满,*无法放入,请尽快整理背包");
        messages.put("sy88","5|装备*已经过了使用期限，由于背包已满，直接删除该装备");
        messages.put("sy89","5|获得赠品* *个");
        messages.put("sy90","5|背包已满,无法获得商城赠送物品");
        messages.put("sy91","5|余额不足");
        messages.put("sy92","5|购买失败");
        messages.put("sy93","5|消费类型错误");
        messages.put("sy94","5|账户余额不足,请充值");
        messages.put("sy95","5|元宝余额不足,请充值");
        messages.put("sy96","5|金币余额不足,请充值");
        messages.put("sy97","5|您账户余额,元宝：*；金币：*");
        messages.put("sy98","5|对不起，中立玩家不能在阵营频道说话!");
        messages.put("sy99","5|输入数量不正确");
        messages.put("sy100","5|不能招募与帮派阵营性质不同的玩家");
        messages.put("sy101","5|对方拒绝加入您的帮派,神马人敢拒绝您？");
        // Two asterisks sit side by side here with nothing between them, as they do in sy182 and
        // sy232. A scan that treats each asterisk on its own therefore counts three in this value,
        // not two.
        messages.put("sy103","5|杀死BOSS * 获得 **(*)");
        messages.put("sy104","5|背包已满,*无法放入而丢失,请尽快整理背包");
        messages.put("sy105","5|您没有学习本技能");
        messages.put("sy106","5|攻击CD时间内,不能施法");

        messages.put("sy107","5|技能冷却中");
        messages.put("sy108","5|没有灵气,请装备后使用乘骑技能");
        messages.put("sy109","5|地图限制乘骑");
        messages.put("sy110","5|已死亡,不能乘骑");

        messages.put("sy111","5|队友*杀死*");
        messages.put("sy112","5|您已杀死*个*");
        messages.put("sy113","5|不能发送空消息");
        messages.put("sy116","5|充值成功");
        messages.put("sy117","5|充值卡号或密码错误");
        messages.put("sy118","5|充值卡已失效");
        messages.put("sy119","5|充值订单已提交,请不要重复提交");
        messages.put("sy120","5|充值卡面额错误");
        messages.put("sy121","5|系统繁忙,请稍后再试");
        messages.put("sy122","5|您提交的充值卡存在非法格式");
        messages.put("sy124","5|充值卡余额不足");
        messages.put("sy125","5|充值卡卡号不存在");
        messages.put("sy126","5|充值卡已经被使用");
        messages.put("sy127","5|充值卡已经被作废");
        messages.put("sy128","5|充值卡已经被冻结");
        messages.put("sy129","5|充值卡未被激活");
        messages.put("sy130","5|充值卡密码不正确");
        messages.put("sy131","5|充值订单已提交");
        messages.put("sy132","5|充值失败请联系GM");

        messages.put("sy135","5|错误聊天频道");
        messages.put("sy136","5|聊天消息过长,请重新输入");
        messages.put("sy137","5|玩家已下线或者不存在");
        messages.put("sy138","5|您没有相应的权限");
        messages.put("sy139","5|提交次数超过*次,10分钟后再试");
        messages.put("sy140","5|输入字数过短");
        messages.put("sy141","5|您所有的聊天频道都被关闭");
        messages.put("sy142","5|本频道已被关闭,请重新打开");
        messages.put("sy143","5|请不要对本人私聊");
        messages.put("sy146","5|对方不在线或者没有这个角色");

        // sy159 and sy160 are separate entries whose texts differ only after their asterisk.
        // Changing the wording of one leaves the other as it was.
        messages.put("sy159","5|被禁言中,不能发言,还剩*分钟");
        messages.put("sy160","5|被禁言中,不能发言,还剩*秒");
        messages.put("sy166","5|费用不足,禁止刷屏,本条消息没有发送成功");
        messages.put("sy167","5|您已经使用*倍经验卷轴,不可再使用*倍经验卷轴");
        messages.put("sy168","5|您已经使用*,不可再使用其他类型的*");
        messages.put("sy169","5|任务不存在");
        messages.put("sy170","5|删除任务失败");
        messages.put("sy171","5|您已受到保护,本次死亡不会掉落装备");
        messages.put("sy172","5|*已受到保护,本次死亡不会掉落装备");
        messages.put("sy173","5|错误的列表请求");
        messages.put("sy174","5|操作非法");

        messages.put("sy178","5|您没有好友在线");
        messages.put("sy181","5|您的等级已达上限");
        messages.put("sy182","5|获得**(*)");
        messages.put("sy184","5|您没有队伍");
        messages.put("sy186","5|铜钱不足*");
        messages.put("sy187","5|背包已满");
        messages.put("sy188","5|您身上没有增值道具状态");

        messages.put("sy189","5|发送的指令过快,第*次警告");
        messages.put("sy190","5|您为*贡献了*金钱");
        messages.put("sy191","5|修改帮会宣言成功");
        messages.put("sy192","5|创建帮派需要开山立派令");
        messages.put("sy193","5|驱逐成功");

        messages.put("sy197","5|*正处于新手保护阶段");

        messages.put("sy198","5|锁定目标已离开");

        messages.put("sy200","5|MP不足");
        messages.put("sy201","5|状态异常,操作失败");

        messages.put("sy203","5|这个物品正在出售中");

        messages.put("sy204","5|不能装备");
        messages.put("sy205","5|装备已卸载,请退出刷新");
        messages.put("sy206","5|本物品不是您的,不能丢弃");
        messages.put("sy207","5|不能丢弃");
        messages.put("sy209","5|已装备,不能丢弃");
        messages.put("sy218","5|不能赠送给自己");
        messages.put("sy219","5|对方不能接受您的物品");
        messages.put("sy222","5|已装备,不能赠送");
        messages.put("sy223","5|正在交易中,不能赠送");
        messages.put("sy224","5|不能赠送给别人");
        messages.put("sy225","5|请输入数量");
        messages.put("sy229","5|您没有这么多铜币");
        messages.put("sy230","5|对方铜币数已达上限,不能接受您赠送的铜币");
        messages.put("sy231","5|您铜币数已达上限,不能接受他人赠送铜币");
        messages.put("sy232","5|您赠送给**铜币");
        messages.put("sy233","5|赠送成功");
        messages.put("sy239","5|对象不存在");
        messages.put("sy246","5|技能已是最高级别");
        messages.put("sy247","5|技能升级所需物品不存在,升级失败");
        messages.put("sy250","5|背包已满,请整理后获取");
        messages.put("sy251","5|有效时间已过,不能进行roll点");
        messages.put("sy252","5|有效时间已过,不能操作");
        messages.put("sy253","5|角色名字不能包含非法字符或者繁体字");
        messages.put("sy254","5|角色名不可以是手机号");
        messages.put("sy297","5|问题已成功提交GM");
        messages.put("sy302","5|一次购买最多50个");
        messages.put("sy303","5|无购买对象");
        messages.put("sy325","5|任命对象不存在");
        messages.put("sy326","5|招募对象不存在");
        messages.put("sy327","5|您没有招募权利");
        messages.put("sy330","5|*已加入其他帮派");

        messages.put("sy331","5|*等级还未达到*级,不能加入帮派");
        messages.put("sy332","5|正在等待对方加入");
        messages.put("sy333","5|没有找到帮派信息,请联系客服或GM");
        messages.put("sy334","5|请确认赠送的铜币数目");
        messages.put("sy336","5|没有找到相应的帮派成员");
        messages.put("sy346","5|没的找到接受您物品的人");
        messages.put("sy365","5|您已经将所有货物下架");
        messages.put("sy368","5|请选定商品");
        messages.put("sy369","5|此物品不能出售");
        messages.put("sy370","5|该物品已经装备在您身上,不能摆摊");
        messages.put("sy371","5|绑定物品不能摆摊");
        messages.put("sy374","5|您要购买的对象已离开");
        messages.put("sy376","5|您购买的对象已下线，不能购买");
        messages.put("sy377","5|此物品已卖光");
        messages.put("sy378","5|您要买谁的货物?");

        messages.put("sy386","5|已达上限,无法提升");
        messages.put("sy387","5|您无权查看对方技能");

        messages.put("sy391","5|输入信息含有非法字符,请确认后再输入");
        messages.put("sy392","5|输入信息含有屏蔽字,请确认后再输入");
        messages.put("sy393","5|您输入的数量过大");

        messages.put("sy413","5|本功能暂时关闭");


        messages.put("sy414", "5|本功能暂未开放");
        messages.put("sy429","5|您的查询已提交,请稍后");
        messages.put("sy430","5|请输入正确的卡号和密码");
        messages.put("sy431","5|充值消息已提交，请等待充值渠道返回消息，因为渠道原因需要较长时间。");
        messages.put("sy456", "5|命令错误");

        messages.put("sy457", "5|您没有加入队伍");

        messages.put("sy458", "5|组队对象不存在");

        messages.put("sy462", "5|组队人数已满");

        messages.put("sy463", "5|只有队长可以邀请别人加入");

        messages.put("sy464", "5|对方已存在队伍或已在本队");

        messages.put("sy465", "5|正在等待对方确认加入队伍");

        messages.put("sy466", "5|*加入了队伍");

        messages.put("sy467", "5|您不存在队伍");

        messages.put("sy468", "5|只有队长可以踢出队员");

        messages.put("sy470", "5|您不是队长");
        messages.put("sy505","5|*已经是您的好友");
        messages.put("sy506","5|您要删除的角色不存在");
        messages.put("sy507","5|目标不存在，删除失败");
        messages.put("sy508","5|成功删除好友");
        messages.put("sy540","5|主线任务不能被放弃");
        messages.put("sy541","5|放弃任务成功");
        messages.put("sy542","5|游戏邀请时间已过,请再次邀请");
        messages.put("sy543","5|今天已经加强过天魂");
        messages.put("sy544","5|您的天魂值已经达到最大值");
        messages.put("sy545","5|今天已经加强过命魂");
        messages.put("sy546","5|您的命魂值已经达到最大值");
        messages.put("sy547","5|今天已经加强过地魂");
        messages.put("sy548","5|您的地魂值已经达到最大值");
        messages.put("sy549","5|只有装备才能开孔");
        messages.put("sy550","5|已装备,不能开孔,请卸载后操作");
        messages.put("sy551","5|该物品在摊位中,不能开孔");
        messages.put("sy552","5|赠送绑定物品,不能开孔");
        // The figure 2000 is written into the text itself, as it is in sy565 and sy969. No
        // constant in this class feeds that number into these strings, so it changes only by
        // editing each literal.
        messages.put("sy553","5|已不足开孔所需2000铜币");
        messages.put("sy554","5|开孔已满,不能再次开孔");
        messages.put("sy555","5|开孔需要1个高级开孔符");
        messages.put("sy556","5|开孔需要1个中级开孔符");
        messages.put("sy557","5|开孔需要1个初级开孔符");
        messages.put("sy558","5|恭喜开孔成功");
        messages.put("sy559","5|很遗憾,打孔失败了呢,再接再厉哦");
        messages.put("sy560","5|只有装备才能镶嵌");
        messages.put("sy561","5|已装备,不能镶嵌,请卸载后操作");
        messages.put("sy562","5|该物品在摊位中,不能镶嵌");
        messages.put("sy563","5|赠送绑定物品,不能镶嵌");
        messages.put("sy564","5|该物品已绑定角色不是您,您无法镶嵌");
        messages.put("sy565","5|已不足镶嵌所需2000铜币");
        messages.put("sy566","5|您背包里的*已不足*个");
        messages.put("sy567","5|该类型装备不能镶嵌该类宝石");
        messages.put("sy568","5|宝石融合超出上限,不可镶嵌");
        messages.put("sy569","5|恭喜镶嵌成功了");
        messages.put("sy570","5|很遗憾,镶嵌失败了呢,再接再厉哦");
        messages.put("sy571","5|镶嵌槽已到达最大数");
        messages.put("sy572","5|镶嵌槽不够,请先开孔");
        messages.put("sy573","5|请选中目标");
        messages.put("sy579","5|*账户还有*元宝");
        messages.put("sy580","5|*账户还有*金币");
        messages.put("sy581","5|*账户还有*积分");
        messages.put("sy583","5|*在*(*,*)");
        messages.put("sy584","5|*的[*]值为：(*)");
        messages.put("sy588","5|技能不存在");
        messages.put("sy592","5|*(*)被*踢出了本服务器");
        messages.put("sy596","5|请选中放弃的技能");
        messages.put("sy597","5|您没有学习这项技能");
        messages.put("sy623","5|您的背包快满了,请及时清理以免无法获得新的物品");
        messages.put("sy624","5|您的背包已经满了,请及时清理否则无法获得新的物品");
        messages.put("sy625","5|您的物品栏已满,请整理出空格位置再来取物品哦");
        messages.put("sy628","5|装备*已超过使用期限,已卸载");
        // This value wraps its asterisk in the sequences @1 and @0, which no other value here
        // uses. getMessage returns them as literal characters, and nothing in this class
        // interprets them.
        messages.put("sy629","5|您@1*@0分钟后将获得神秘奖励");
        messages.put("sy630","5|帮派建立失败,请稍后再试");
        messages.put("sy631","5|帮派解散失败,请稍后再试");
        messages.put("sy633","5|只有帮主才能解散帮派");
        messages.put("sy634","5|您的帮派处于宣战、被宣战或者帮战中,不能解散");
        messages.put("sy637","5|您所在的帮派已解散");
        messages.put("sy638","5|帮派名称超过限制");
        messages.put("sy639","5|帮派名称过短");
        messages.put("sy640","5|帮派名称不能为空");
        messages.put("sy642","5|帮派名称里包含不可用的字符");
        messages.put("sy643","5|您已经存在帮派");
        messages.put("sy644","5|等级不足*级,暂时不能建立帮派");
        messages.put("sy645","5|帮派*已存在,请重新输入");
        messages.put("sy646","5|*的人数已经达到上线");
        messages.put("sy647","5|*已加入帮派");
        messages.put("sy648","5|您已加入帮派");
        messages.put("sy650","5|邀请*加入帮派失败");
        messages.put("sy651","5|您花费了*铜币");
        messages.put("sy652","5|您的帮贡增加了*");
        messages.put("sy653","5|帮派人数已经达到最大,不能再扩大了");
        messages.put("sy654","5|*职位业已达到上限");
        messages.put("sy655","5|不能对自己进行授职");
        messages.put("sy656","5|对象不存在,不能对其进行授权");
        messages.put("sy657","5|您不是帮主,不能越权");
        messages.put("sy658","5|任命失败");
        messages.put("sy659","5|不能任命自己");
        messages.put("sy660","5|您没有足够的权限");
        messages.put("sy661","5|帮战中不能驱逐帮派成员");
        messages.put("sy662","5|您不能驱逐自己");
        messages.put("sy663","5|没有找到您要驱逐的对象");
        messages.put("sy664","5|您没有驱逐本帮人员的权力");
        messages.put("sy665","5|帮派资金不足");
        messages.put("sy666","5|您没有*铜币无法修改帮派宣言");
        messages.put("sy667","5|宣言修改成功,您花费了*铜币");
        messages.put("sy668","5|开通帮派地图失败");
        messages.put("sy679","5|不能放入仓库中");
        messages.put("sy680","5|仓库中已满,请整理或升级");
        messages.put("sy681","5|没有找到您需要放的物品");
        messages.put("sy682","5|物品已经绑定角色不是您,您无法存仓库");
        messages.put("sy683","5|仓库中上已经放不下这样东西了,请升级仓库或腾出仓库空间再放");
        messages.put("sy684","5|充值活动功能已关闭");
        messages.put("sy685","5|获得经验奖励*");
        messages.put("sy686","5|找不到NPC");
        messages.put("sy687","5|每日任务次数已满,明日继续吧");
        messages.put("sy696","5|已拜师,不能再次拜师");
        messages.put("sy701","5|您还没有师父");
        messages.put("sy702","5|您徒弟*已背叛师门");
        messages.put("sy703","5|您成功与师父解除了师徒关系");
        messages.put("sy704","5|您已被师父*逐出师门");
        messages.put("sy705","5|您的对手已经退出了游戏,本局是您赢了");
        // sy861 holds the identical text under another key, and sy944 and sy998 also share one
        // text. Each key is a separate map entry, so editing one of a pair leaves the other
        // unchanged.
        messages.put("sy710","5|服务器中没有找到所需要的物品,请通知GM或联系客服");
        messages.put("sy711","5|铜币不足,无法购买");
        messages.put("sy712","5|背包已满,整理后购买");
        messages.put("sy713","5|购买*成功,耗费*铜币");
        messages.put("sy759","5|个人帮派贡献度增加*");
        messages.put("sy760","5|您当前帮派贡献为*");
        messages.put("sy761","5|换取装备失败");
        messages.put("sy762","5|恭喜您兑换物品*成功");
        messages.put("sy763","5|换取装备出错");
        messages.put("sy771","5|密码有误,请重新输入");
        messages.put("sy772","5|密码不能为空,请重新输入");
        messages.put("sy773","5|密码长度过长,请重新输入");
        messages.put("sy774","5|原密码和新密码相同,请重新输入");
        messages.put("sy775","5|修改密码需要元宝*");
        messages.put("sy776","5|账号不存在");
        messages.put("sy777","5|密码不存在");
        messages.put("sy778","5|输入的原密码错误,请重新输入");
        messages.put("sy779","5|修改密码失败,请稍后再试");
        messages.put("sy780","5|修改密码成功");
        messages.put("sy783","5|帮派银行铜币不够*");
        messages.put("sy798","5|传送地点错误");
        messages.put("sy800","5|错误的任务编号,请联系GM或客服");
        messages.put("sy810","5|力量不够");
        messages.put("sy811","5|敏捷不够");
        messages.put("sy812","5|智慧不够");
        messages.put("sy813","5|*级才能装备");
        messages.put("sy814","5|声望不够");
        messages.put("sy815","5|功勋不够");
        messages.put("sy816","5|无法使用");
        messages.put("sy817","5|您的额外技能点已经达到最大,无法继续增加了");
        messages.put("sy819","5|道具*使用成功");
        messages.put("sy822","5|您身上的钱就快把您压死了,无法携带更多");
        messages.put("sy823","5|名称字符不合法");
        messages.put("sy824","5|您不是帮主,无权申请帮战");
        messages.put("sy825","5|您要对您自己的帮派宣战？");
        messages.put("sy826","5|您已经宣战过其它帮派,改天再宣战吧");
        messages.put("sy827","5|对方已经对其它帮派宣战,改天再宣战吧");
        messages.put("sy828","5|您帮已经被其它帮派宣战,改天再宣战吧");
        messages.put("sy829","5|您帮中的资金不足,宣战需要耗费*金钱");
        messages.put("sy830","5|对方已经濒临破产,不要再宣战了吧");
        messages.put("sy831","5|您不是帮主,无权同意帮战");
        messages.put("sy832","5|您不是帮主,无权拒绝帮战");
        messages.put("sy833","5|您的申请尚在处理中,请耐心等待");
        messages.put("sy834","5|您已经身有所属,想自立门户的话请先脱离您现在所属的组织");
        messages.put("sy835","5|您的帮派已达到最高级,不能再进行扩充");
        messages.put("sy836","5|您的帮派声望不足*,不能进行扩充");
        // Unlike the asterisks used elsewhere, this value contains the format sequence %d.
        // String.format would replace %d with an int argument. getMessage itself returns the text
        // with %d intact.
        messages.put("sy837","5|您的金钱不足%d ,不能进行扩充");
        messages.put("sy838","5|您是此帮派的领导者,不能脱离");
        messages.put("sy839","5|您刚刚才加入*,请三思而后行,*小时才能退帮");
        messages.put("sy840","5|您身上的金钱不够,无法退帮");
        messages.put("sy841","5|系统忙,您暂时不能脱离帮派");
        messages.put("sy842","5|您现在还没有帮派背景");
        messages.put("sy843","5|您在帮派中的地位不足以让您招募帮派成员");
        messages.put("sy844","5|对方已是本帮成员,无需招募");
        messages.put("sy845","5|对方是其他帮派的成员,无法招募");
        messages.put("sy846","5|对方还不够级,不要招募这样的大菜鸟");
        messages.put("sy848","5|招募成功,建立了*点功勋");
        messages.put("sy849","5|您成功了加入了*");
        messages.put("sy859","5|没有找到您要卖的物品");
        messages.put("sy860","5|元宝数量不足,请及时充值");
        messages.put("sy861","5|服务器中没有找到所需要的物品,请通知GM或联系客服");
        messages.put("sy862","5|您设置的价钱太高了,物品单价不能超过亿");
        messages.put("sy875","5|商城*功能已关闭");
        messages.put("sy878","5|一次只能买一个");
        messages.put("sy879","5|装备成功");
        messages.put("sy880","5|卸载成功");
        messages.put("sy889","5|此副本即将关闭");
        messages.put("sy890","5|副本已关闭");
        messages.put("sy891","5|购买成功");
        messages.put("sy892","5|开孔成功");
        messages.put("sy893","5|兑换成功");

        messages.put("sy896","5|击杀*已足够数量,完成任务");
        messages.put("sy897","5|收集*已足够数量,完成任务");
        messages.put("sy898","5|获得组队奖励经验：*");

        messages.put("sy899", "5|输入信息含有非法信息,请重新输入");

        messages.put("sy900", "5|请不要重复发现相同消息");

        messages.put("sy901", "5|发言过于频繁,请稍后*秒再发");

        messages.put("sy902", "5|发言过于频繁,请稍候再发");

        messages.put("sy903", "5|由于刷屏,扣除铜币:*");
        messages.put("sy904", "5|*对【中毒】免疫");
        messages.put("sy905", "5|*对【流血】免疫");
        messages.put("sy906", "5|*对【灼烧】免疫");
        messages.put("sy907", "5|*对【*】免疫");
        messages.put("sy908", "5|您对【*】免疫");
        messages.put("sy909", "5|【*】状态消失");
        messages.put("sy912", "5|队伍已解散");
        messages.put("sy913", "5|物品*使用成功");
        messages.put("sy914", "5|生命值已自动补满");
        messages.put("sy915", "5|恢复了*生命值");
        messages.put("sy916", "5|法力值已自动补满");
        messages.put("sy917", "5|恢复了*法力值");
        messages.put("sy918", "5|系统未开放,敬请期待");
        messages.put("sy919", "5|指令过快,您已被踢出游戏");
        messages.put("sy920", "5|*正在攻击您");
        messages.put("sy921", "5|背包已满,无法卸载");
        messages.put("sy922","5|卸载失败");

        // The value ends with a space after its last asterisk, as sy932 also does. That space is
        // part of the stored string, so trim, length and exact comparisons all see it.
        messages.put("sy923","5|*赠送给您*数量的* ");
        messages.put("sy926","5|需要先升级到*级*才能学习");
        messages.put("sy927","5|技能点不足*,请升级等级后学习");
        messages.put("sy928","5|本技能需要*级才能学习");
        messages.put("sy929","5|需要*个*才能学习");
        messages.put("sy930","5|您对*roll的点是*");
        messages.put("sy931","5|*对*roll的点是*");
        messages.put("sy932","5|*获得* ");
        messages.put("sy933","5|您放弃拥有*");
        messages.put("sy936","5|该物品正在出售中,不能删除");
        messages.put("sy937","5|该物品不能被删除");
        messages.put("sy938","5|删除*成功");
        messages.put("sy939","5|请输入购买数量");
        messages.put("sy940","5|装备类物品一次只能购买一个");
        messages.put("sy941","5|背包已满,请整理");
        messages.put("sy943","5|原地复活需要*铜币,您的铜币已不足");
        messages.put("sy944","5|耗费*铜币");

        messages.put("sy961","5|输入价格超过上限");
        messages.put("sy962","5|铜币已达上限,不能摆摊");
        messages.put("sy963","5|摆摊数量已达8个,不能再摆摊");
        messages.put("sy964","5|摆摊数量已达上限");
        messages.put("sy967","5|逐出徒弟扣除铜币W");
        messages.put("sy969","5|您花费了2000 铜币");

        // The limit 99999999 is spelled out in the text. sy963 and sy302 embed their own counts, 8
        // and 50, in the same way, so each of these numbers changes only by editing its string.
        messages.put("sy973","5|存入铜币上限:99999999");
        messages.put("sy977","5|序列号不正确,兑换失败");
        messages.put("sy978","5|手机号不正确");
        messages.put("sy985","5|答题结束");
        messages.put("sy986","5|对方拒绝成为您的徒弟");
        messages.put("sy987","5|对方拒绝了您的求婚");
        messages.put("sy989","5|帮战已经结束");
        messages.put("sy990","5|对方拒绝成为您的师父");
        messages.put("sy991","5|*成功成为您的好友");
        messages.put("sy992","5|*将您加为好友");
        messages.put("sy993","5|加*好友失败");

        // The percent sign here follows the asterisk and ends the string. A trailing % is not a
        // complete format specifier, so this value cannot go through String.format unchanged.
        messages.put("sy996","5|队伍人数变为:*,经验加成*%");
        messages.put("sy997","5|获得*铜币");
        messages.put("sy998","5|耗费*铜币");
        messages.put("sy999","5|获得*个*");

        // Keys pass sy999 into four digits here. Compared as text, sy1000 sorts before sy2, so
        // numeric order requires parsing the digits after the sy prefix.
        messages.put("sy1000", "5|名称包含非法字符,或者名称不是英文字母、数字或者汉字");
        messages.put("sy1001", "5|*已存在,请重新注册");

        messages.put("sy1002", "5|您没有配偶,奖励无法给您的配偶");
        messages.put("sy1003", "5|您没有师父,奖励无法给您的师父");
        messages.put("sy1004", "5|您没有组队,奖励无法给您的队友");

        messages.put("sy1013", "5|逐出徒弟成功");

        messages.put("sy1014", "5|好友列表已满");
        messages.put("sy1018", "5|购买的物品不存在");
        messages.put("sy1019", "5|不能购买自己寄卖的物品");
        messages.put("sy1020", "5|输入数量过多");
        messages.put("sy1021", "5|回答超时,按回答错误处理");
        messages.put("sy1022", "5|恭喜您,您答对了");
        messages.put("sy1023", "5|您的答案是错误的");
        messages.put("sy1026", "5|银行铜币已达到上限,无法存入");
        messages.put("sy1028", "5|出售*个*,获得*铜币");
        messages.put("sy1029", "5|输入数量不能为0");
        messages.put("sy1030", "5|输入价格不能为0");
        messages.put("sy1031", "5|每个角色最多只能寄卖*件物品");

        messages.put("sy1032", "5|寄卖手续费*铜钱");

        messages.put("sy1033", "5|没有足够数量的*");
        // sy1035 is the highest sy key put. Because the range from sy1 has gaps, that number does
        // not give the count of system messages.
        messages.put("sy1035", "5|道具使用冷却中，请稍后使用");
    }

    /**
     * Looks up the key in the shared table and casts the result to String. The cast cannot fail,
     * because the map is private and populate stores only strings. The method returns null for any
     * key never put, and for every key before populate has run. A null key throws
     * NullPointerException, which is how Hashtable treats null keys.
     */
    public static String getMessage(String key){
        // Example: getMessage("sk0") returns the whole 17-field record beginning 100.
        // getMessage("sy2") returns its text still carrying the 5 and pipe prefix.
        // getMessage("sy52") returns null. Each call for a key returns the same stored String,
        // which cannot be modified because strings are immutable.
        return (String)messages.get(key);
    }
}

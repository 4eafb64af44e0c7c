/*
 * Base for commands that carry a callback and move to and from JSON through one shared Gson.
 * parseByType maps a numeric type code to a concrete subclass and lets Gson build it. toPacket
 * asks the subclass for its protocol command through toCommand and wraps the result in a
 * CommandEnvelope stamped with sendTime. Subclasses set type, sendTime and receiveTime, and
 * callers attach a BasicCallback with setCallback.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.api.BasicCallback;
import cn.jpush.proto.common.commands.CommandEnvelope;

/**
 * 附带回调函数的命令对象，并给出了静态方法根据类型解析json.
 *
 */
public abstract class ImCommand{
    /** 回调函数 */
    protected BasicCallback callback;
    protected int type;
    @com.google.gson.annotations.Expose
    protected long sendTime = 0;
    @com.google.gson.annotations.Expose
    protected long receiveTime = 0;

    /**
     * 通过类型和json解析出命令对象.
     */
    public static ImCommand parseByType(String jsonStr, int type) {
        // Only types 1–4, 8–12, 18 and 19 are mapped. For example, type 5 reaches the default
        // branch, prints logPrefix followed by 5, and returns null, so callers must check the
        // result for null.
        Class clazz;
        switch (type) {
            case 1:
                clazz = ImCommandType1.class;
                break;
            case 2:
                clazz = ImCommandType2.class;
                break;
            case 3:
                clazz = UserInfoCommand.class;
                break;
            case 4:
                clazz = ImCommandType4.class;
                break;
            case 8:
                clazz = ImCommandType8.class;
                break;
            case 9:
                clazz = ImCommandType9.class;
                break;
            case 10:
                clazz = ImCommandType10.class;
                break;
            case 11:
                clazz = ImCommandType11.class;
                break;
            case 12:
                clazz = ImCommandType12.class;
                break;
            case 18:
                clazz = ImCommandType18.class;
                break;
            case 19:
                clazz = ImCommandType19.class;
                break;
            default:
                System.out.println(logPrefix + type);
                return null;
        }

        // Gson builds an instance of the class chosen above from jsonStr; the cast is to the
        // abstract base, so it holds for every mapped subclass.
        return (ImCommand) gson.fromJson(jsonStr, clazz);
    }

    /**
     * Subclasses turn their fields into the protocol command; currentTime is the time value to
     * stamp on it, and uuid is passed through unchanged.
     */
    abstract ImProtoCommand toCommand(long currentTime, String uuid);

    public final CommandEnvelope toPacket(String uuid) {
        // receiveTime, not the clock, is passed to toCommand as its currentTime, while sendTime is
        // given to the envelope.
        return new CommandEnvelope(sendTime, toCommand(receiveTime, uuid));
    }

    public final void setCallback(BasicCallback callback) {
        this.callback = callback;
    }

    public final String toJson() {
        // Gson serializes using the runtime class, so the fields of the subclass are included in
        // the output.
        return gson.toJson(this);
    }

    public final int getType() {
        return type;
    }

    public final BasicCallback getCallback() {
        return callback;
    }

    private static final String logPrefix = decode("");

    /**
     * Shared by parseByType and toJson; the field is static and not final, so replacing it changes
     * both.
     */
    protected static com.google.gson.Gson gson = new com.google.gson.Gson();

    // The log text is stored XOR-masked and unmasked at class load.
    private static String decode(String encoded) {
        // Same scheme as the other masked texts: each char is XORed with a mask chosen by its
        // index mod 5.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 4;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }
}

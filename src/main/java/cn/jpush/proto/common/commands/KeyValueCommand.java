/*
 * Carries one key and one value as a command body. The constructor passes the fixed codes 2 and 10
 * and the send time to BaseCommand. writeBody emits key then value through writeString, and
 * readBody reads them back from the inherited buffer in that same order. toString joins both
 * strings with three fixed texts and the base description.
 */
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.utils.ProtoBuffers;

import java.nio.ByteBuffer;

public final class KeyValueCommand extends BaseCommand {

    private static final String[] texts = {decode(""), decode(""), decode("")};

    String key;
    String value;

    public KeyValueCommand(long sendTime, String key, String value) {
        super(2, 10, sendTime);
        this.key = key;
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final void writeBody() {
        // Key must be written before value because readBody reads the two strings in this order;
        // changing the order on only one side would swap the fields.
        writeString(key);
        writeString(value);
    }

    @Override
    public final void readBody() {
        ByteBuffer data = buffer;
        this.key = ProtoBuffers.readString(data);
        this.value = ProtoBuffers.readString(data);
    }

    @Override
    public final String toString() {
        return texts[2] + key + texts[0] + value + texts[1] + super.toString();
    }

    // The texts are stored XOR-masked and unmasked at class load.
    private static String decode(String encoded) {
        // Each char is XORed with a mask picked by its index mod 5, so positions 0 and 5 share a
        // mask; since XOR undoes itself, applying the same masks again gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        // intern returns the pooled instance, so equal texts share one String object.
        return new String(chars).intern();
    }
}

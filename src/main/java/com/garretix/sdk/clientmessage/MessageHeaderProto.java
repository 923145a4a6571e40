package com.garretix.sdk.clientmessage;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

/**
 * src:
 * {@code
 * syntax = "proto2";
 * option java_package = "com.garretix.sdk.protobuf";
 * <p>
 * enum Constants {
 * MAGIC_NUM = 942814513;
 * VERSION_0 = 0;
 * }
 * <p>
 * message Header {
 * optional Constants magic = 1 [default = MAGIC_NUM];
 * optional Constants version = 2 [default = VERSION_0];
 * optional uint32 type = 3;
 * optional uint32 sequence = 4;
 * optional uint32 status = 5;
 * }
 * }
 */
public final class MessageHeaderProto {
    private static final Descriptors.Descriptor
            headerDescriptor;
    private static GeneratedMessage.FieldAccessorTable
            internalFieldAccessorTable;
    private static Descriptors.FileDescriptor fileDescriptor;

    static {
        String[] descriptorData = {
                "\n\u0014message_header.proto\"\u0086\u0001\n\u0006Header\u0012$\n" +
                        "\u0005magic\u0018\u0001 \u0001(\u000e2\n.Constants:\tMAGIC_NUM\u0012&\n" +
                        "\u0007version\u0018\u0002 \u0001(\u000e2\n.Constants:\tVERSION_0\u0012\f\n" +
                        "\u0004type\u0018\u0003 \u0001(\r\u0012\u0010\n" +
                        "\bsequence\u0018\u0004 \u0001(\r\u0012\u000e\n" +
                        "\u0006status\u0018\u0005 \u0001(\r*-\n" +
                        "\tConstants\u0012\u0011\n" +
                        "\tMAGIC_NUM\u0010\u00B1\u00ea\u00c8\u00c1\u0003\u0012\r\n" +
                        "\tVERSION_0\u0010\u0000B\u001B\n" +
                        "\u0019com.garretix.sdk.protobuf"
        };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        fileDescriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[0], assigner);
        headerDescriptor = getFileDescriptor().getMessageTypes().get(0);
        internalFieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                headerDescriptor,
                new String[]{"Magic", "Version", "Type", "Sequence", "Status",});
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public enum Constants implements ProtocolMessageEnum {
        MAGIC_NUM(0, 942814513),
        VERSION_0(1, 0),;

        private static final Constants[] VALUES = values();
        private static Internal.EnumLiteMap<Constants> valueMap =
                new Internal.EnumLiteMap<Constants>() {

                    public Constants findValueByNumber(int number) {
                        return Constants.forNumber(number);
                    }
                };
        private final int index;
        private final int number;

        Constants(int index, int number) {
            this.index = index;
            this.number = number;
        }

        private static Descriptors.EnumDescriptor getDescriptor() {
            return MessageHeaderProto.getFileDescriptor().getEnumTypes().get(0);
        }

        public static Constants forNumber(int value) {
            switch (value) {
                case 942814513:
                    return MAGIC_NUM;
                case 0:
                    return VERSION_0;
                default:
                    return null;
            }
        }


        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public final int getNumber() {
            return number;
        }
    }

    public static final class Header extends
            GeneratedMessage implements
            HeaderOrBuilder {
        public static Parser<Header> PARSER =
                new AbstractParser<Header>() {

                    public Header
                    parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Header(input, extensionRegistry);
                    }
                };
        private static final long serialVersionUID = 0L;
        private static final Header DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new Header();
            DEFAULT_INSTANCE.initFields();
        }

        private final UnknownFieldSet unknownFields;
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        Constants magic;
        Constants version;
        int type;
        int sequence;
        public int status;

        private Header(CodedInputStream input,
                       ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            Constants value = Constants.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                magic = value;
                            }
                            break;
                        }
                        case 16: {
                            int rawValue = input.readEnum();
                            Constants value = Constants.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(2, rawValue);
                            } else {
                                bitField0_ |= 0x00000002;
                                version = value;
                            }
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            type = input.readUInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            sequence = input.readUInt32();
                            break;
                        }
                        case 40: {
                            bitField0_ |= 0x00000010;
                            status = input.readUInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        private Header(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Header() {
            unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static Header getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static HeaderBuilder newBuilder() {
            return new HeaderBuilder();
        }

        public static HeaderBuilder newBuilderFrom(Header prototype) {
            return new HeaderBuilder().mergeHeader(prototype);
        }

        private void initFields() {
            magic = Constants.MAGIC_NUM;
            version = Constants.VERSION_0;
            type = 0;
            sequence = 0;
            status = 0;
        }

        private HeaderBuilder toBuilderInternal() {
            return new HeaderBuilder().mergeHeader(this);
        }

        public final boolean hasMagic() {
            return (bitField0_ & 0x00000001) == 0x00000001;
        }

        public final boolean hasVersion() {
            return (bitField0_ & 0x00000002) == 0x00000002;
        }

        public final boolean hasType() {
            return (bitField0_ & 0x00000004) == 0x00000004;
        }

        public final boolean hasSequence() {
            return (bitField0_ & 0x00000008) == 0x00000008;
        }

        public final boolean hasStatus() {
            return (bitField0_ & 0x00000010) == 0x00000010;
        }

        public final Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final Parser<Header> getParserForType() {
            return PARSER;
        }

        public final int getSerializedSize() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeEnumSize(1, magic.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeEnumSize(2, version.getNumber());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeUInt32Size(3, type);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeUInt32Size(4, sequence);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeUInt32Size(5, status);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public final UnknownFieldSet
        getUnknownFields() {
            return unknownFields;
        }

        public final FieldAccessorTable
        internalGetFieldAccessorTable() {
            return internalFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Header.class, HeaderBuilder.class);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public final Message.Builder
        newBuilderForType() {
            return newBuilder();
        }

        public final Message.Builder
        newBuilderForType(
                GeneratedMessage.BuilderParent
                        parent) {
            return new HeaderBuilder(
                    parent);
        }

        public final Message.Builder
        toBuilder() {
            return toBuilderInternal();
        }

        public final Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        public final void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, magic.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeEnum(2, version.getNumber());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeUInt32(3, type);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeUInt32(4, sequence);
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeUInt32(5, status);
            }
            getUnknownFields().writeTo(output);
        }

        public static final class HeaderBuilder extends
                GeneratedMessage.Builder<HeaderBuilder> implements HeaderOrBuilder {
            private int bitField0_;
            private Constants magic =
                    Constants.MAGIC_NUM;
            private Constants version =
                    Constants.VERSION_0;
            private int type;
            private int sequence;
            private int status;

            private HeaderBuilder() {
                boolean useBuilders = Header.alwaysUseFieldBuilders;
            }

            private HeaderBuilder(
                    BuilderParent parent) {
                super(parent);
                boolean useBuilders = Header.alwaysUseFieldBuilders;
            }

            private HeaderBuilder mergeFromStream(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                Header parsedMessage = null;
                try {
                    parsedMessage = Header.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Header) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeHeader(parsedMessage);
                    }
                }
                return this;
            }

            public final HeaderBuilder mergeFrom(Message other) {
                if (other instanceof Header) {
                    return mergeHeader((Header) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            private HeaderBuilder setMagic(Constants value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                magic = value;
                onChanged();
                return this;
            }

            private HeaderBuilder setVersion(Constants value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                version = value;
                onChanged();
                return this;
            }

            public final HeaderBuilder setType(int value) {
                bitField0_ |= 0x00000004;
                type = value;
                onChanged();
                return this;
            }

            public final HeaderBuilder setSequence(int value) {
                bitField0_ |= 0x00000008;
                sequence = value;
                onChanged();
                return this;
            }

            public final HeaderBuilder setStatus(int value) {
                bitField0_ |= 0x00000010;
                status = value;
                onChanged();
                return this;
            }

            public final Descriptors.Descriptor
            getDescriptorForType() {
                return headerDescriptor;
            }

            public final FieldAccessorTable
            internalGetFieldAccessorTable() {
                return internalFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Header.class, HeaderBuilder.class);
            }

            public final boolean isInitialized() {
                return true;
            }

            public final HeaderBuilder
            mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return mergeFromStream(input, extensionRegistry);
            }

            public final Header build() {
                Header result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public final Header buildPartial() {
                Header result = new Header(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.magic = magic;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.version = version;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.sequence = sequence;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.status = status;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Resets all fields to their defaults.
             */
            public final HeaderBuilder
            clear() {
                return clearFields();
            }

            /**
             * Clones the Builder.
             *
             * @see Object#clone()
             */
            public final HeaderBuilder clone() {
                return cloneBuilder();
            }

            public final Message getDefaultInstanceForType() {
                return Header.getDefaultInstance();
            }

            private HeaderBuilder clearFields() {
                super.clear();
                magic = Constants.MAGIC_NUM;
                bitField0_ = (bitField0_ & ~0x00000001);
                version = Constants.VERSION_0;
                bitField0_ = (bitField0_ & ~0x00000002);
                type = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                sequence = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                status = 0;
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            /**
             * Clones the Builder.
             *
             * @see Object#clone()
             */
            private HeaderBuilder cloneBuilder() {
                return new HeaderBuilder().mergeHeader(buildPartial());
            }

            public final HeaderBuilder mergeHeader(Header other) {
                if (other == Header.getDefaultInstance()) return this;
                if (other.hasMagic()) {
                    setMagic(other.magic);
                }
                if (other.hasVersion()) {
                    setVersion(other.version);
                }
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasSequence()) {
                    setSequence(other.sequence);
                }
                if (other.hasStatus()) {
                    setStatus(other.status);
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

        }

    }

    public interface HeaderOrBuilder extends
            MessageOrBuilder {
    }
}

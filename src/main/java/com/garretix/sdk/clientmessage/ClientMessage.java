package com.garretix.sdk.clientmessage;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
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
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class ClientMessage {
    private static Descriptors.FileDescriptor fileDescriptor;
    private static final Descriptors.Descriptor keepAliveReqDescriptor;
    private static GeneratedMessage.FieldAccessorTable keepAliveReqFieldAccessorTable;
    private static final Descriptors.Descriptor keepAliveRespDescriptor;
    private static GeneratedMessage.FieldAccessorTable keepAliveRespFieldAccessorTable;
    private static final Descriptors.Descriptor sendMotionEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable sendMotionEventFieldAccessorTable;
    private static final Descriptors.Descriptor sendKeyEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable sendKeyEventFieldAccessorTable;
    private static final Descriptors.Descriptor sendTouchEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable sendTouchEventFieldAccessorTable;
    private static final Descriptors.Descriptor sendSensorEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable sendSensorEventFieldAccessorTable;
    private static final Descriptors.Descriptor notifyStatusChangeReqDescriptor;
    private static GeneratedMessage.FieldAccessorTable notifyStatusChangeReqFieldAccessorTable;
    private static final Descriptors.Descriptor notifyStatusChangeRespDescriptor;
    private static GeneratedMessage.FieldAccessorTable notifyStatusChangeRespFieldAccessorTable;
    private static final Descriptors.Descriptor switchResolutionReqDescriptor;
    private static GeneratedMessage.FieldAccessorTable switchResolutionReqFieldAccessorTable;
    private static final Descriptors.Descriptor switchResolutionRespDescriptor;
    private static GeneratedMessage.FieldAccessorTable switchResolutionRespFieldAccessorTable;
    private static final Descriptors.Descriptor sendClientMsgReqDescriptor;
    private static GeneratedMessage.FieldAccessorTable sendClientMsgReqFieldAccessorTable;
    private static final Descriptors.Descriptor sendClientMsgRespDescriptor;
    private static GeneratedMessage.FieldAccessorTable sendClientMsgRespFieldAccessorTable;

    // Builds the file descriptor from the serialized .proto definition and looks up the message types.
    static {
        String[] descriptorData = {"\n\u0014client_message.proto\u001a\u001ctyphoon/message_header.proto\u001a\fcommon.proto\"}\n\rKeepAlive_Req\u0012,\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0010T_KEEP_ALIVE_REQ\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\"\u0080\u0001\n\u000eKeepAlive_Resp\u0012-\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0011T_KEEP_ALIVE_RESP\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012&\n\u000esession_status\u0018\u0003 \u0001(\u000e2\u000e.SessionStatus\"\u009f\u0001\n\u000fSendMotionEvent\u0012/\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0013T_SEND_MOTION_EVENT\u0012\u0017\n\u0006hea",
                "der\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\u0012\u001b\n\u0005event\u0018\u0005 \u0002(\u000b2\f.MotionEvent\"\u0096\u0001\n\fSendKeyEvent\u0012,\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0010T_SEND_KEY_EVENT\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\u0012\u0018\n\u0005event\u0018\u0005 \u0002(\u000b2\t.KeyEvent\"\u009c\u0001\n\u000eSendTouchEvent\u0012.\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0012T_SEND_TOUCH_EVENT\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\u0012\u001a\n\u0005event\u0018\u0005 \u0002(\u000b2\u000b.TouchEvent\"\u009f",
                "\u0001\n\u000fSendSensorEvent\u0012/\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0013T_SEND_SENSOR_EVENT\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\u0012\u001b\n\u0005event\u0018\u0005 \u0002(\u000b2\f.SensorEvent\"\u00a5\u0001\n\u0016NotifyStatusChange_Req\u00126\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u001aT_NOTIFY_STATUS_CHANGE_REQ\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012&\n\u000esession_status\u0018\u0004 \u0002(\u000e2\u000e.SessionStatus\"k\n\u0017NotifyStatusChange_Resp\u00127\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u001bT_NOTIFY_STATUS",
                "_CHANGE_RESP\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\"\u00b1\u0001\n\u0014SwitchResolution_Req\u00123\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0017T_SWITCH_RESOLUTION_REQ\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\u0012\u000f\n\u0007quality\u0018\u0005 \u0002(\t\u0012\u0013\n\u000bscreen_size\u0018\u0006 \u0001(\t\"f\n\u0015SwitchResolution_Resp\u00124\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0018T_SWITCH_RESOLUTION_RESP\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\"\u00c2\u0001\n\u0011SendClientMsg_Req\u00121\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0015T_SEND_CLIENT_MSG_REQ\u0012\u0017\n\u0006he",
                "ader\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\u0012\n\nsession_id\u0018\u0003 \u0002(\t\u0012\u0011\n\tclient_id\u0018\u0004 \u0002(\t\u0012\u0012\n\nclient_msg\u0018\u0005 \u0002(\f\u0012\u0012\n\nneed_reply\u0018\u0006 \u0001(\b\u0012\u0012\n\u0007timeout\u0018\u0007 \u0001(\u0005:\u00013\"p\n\u0012SendClientMsg_Resp\u00122\n\u0004type\u0018\u0001 \u0001(\u000e2\f.MessageType:\u0016T_SEND_CLIENT_MSG_RESP\u0012\u0017\n\u0006header\u0018\u0002 \u0002(\u000b2\u0007.Header\u0012\r\n\u0005reply\u0018\u0003 \u0001(\f*\u00dd\u0002\n\u000bMessageType\u0012\u0015\n\u0010T_KEEP_ALIVE_REQ\u0010\u00e9\u0007\u0012\u0017\n\u0011T_KEEP_ALIVE_RESP\u0010\u00e9\u0087\u0002\u0012\u0018\n\u0013T_SEND_MOTION_EVENT\u0010\u00ea\u0007\u0012\u0015\n\u0010T_SEND_KEY_EVENT\u0010\u00eb\u0007\u0012\u0017\n\u0012T_SEND_TOUCH_EVENT\u0010\u00ec\u0007\u0012\u0018\n\u0013T_SEND_SENSOR_EVENT\u0010\u00ef\u0007\u0012\u001c\n\u0017",
                "T_SWITCH_RESOLUTION_REQ\u0010\u00ed\u0007\u0012\u001e\n\u0018T_SWITCH_RESOLUTION_RESP\u0010\u00ed\u0087\u0002\u0012\u001a\n\u0015T_SEND_CLIENT_MSG_REQ\u0010\u00fe\u0007\u0012\u001c\n\u0016T_SEND_CLIENT_MSG_RESP\u0010\u00fe\u0087\u0002\u0012\u001f\n\u001aT_NOTIFY_STATUS_CHANGE_REQ\u0010\u00ff\u0007\u0012!\n\u001bT_NOTIFY_STATUS_CHANGE_RESP\u0010\u00ff\u0087\u0002B\u001a\n\u0018com.qicloud.sdk.protobuf"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public final ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        ClientMessage.fileDescriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{MessageHeaderProto.getFileDescriptor(), CommonProto.getDescriptor()},
                assigner);
        keepAliveReqDescriptor = fileDescriptor.getMessageTypes().get(0);
        keepAliveReqFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(keepAliveReqDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId"});
        keepAliveRespDescriptor = fileDescriptor.getMessageTypes().get(1);
        keepAliveRespFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(keepAliveRespDescriptor,
                new String[]{"Type", "Header", "SessionStatus"});
        sendMotionEventDescriptor = fileDescriptor.getMessageTypes().get(2);
        sendMotionEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sendMotionEventDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId", "Event"});
        sendKeyEventDescriptor = fileDescriptor.getMessageTypes().get(3);
        sendKeyEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sendKeyEventDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId", "Event"});
        sendTouchEventDescriptor = fileDescriptor.getMessageTypes().get(4);
        sendTouchEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sendTouchEventDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId", "Event"});
        sendSensorEventDescriptor = fileDescriptor.getMessageTypes().get(5);
        sendSensorEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sendSensorEventDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId", "Event"});
        notifyStatusChangeReqDescriptor = fileDescriptor.getMessageTypes().get(6);
        notifyStatusChangeReqFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(notifyStatusChangeReqDescriptor,
                new String[]{"Type", "Header", "SessionId", "SessionStatus"});
        notifyStatusChangeRespDescriptor = fileDescriptor.getMessageTypes().get(7);
        notifyStatusChangeRespFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(notifyStatusChangeRespDescriptor,
                new String[]{"Type", "Header"});
        switchResolutionReqDescriptor = fileDescriptor.getMessageTypes().get(8);
        switchResolutionReqFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(switchResolutionReqDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId", "Quality", "ScreenSize"});
        switchResolutionRespDescriptor = fileDescriptor.getMessageTypes().get(9);
        switchResolutionRespFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(switchResolutionRespDescriptor,
                new String[]{"Type", "Header"});
        sendClientMsgReqDescriptor = fileDescriptor.getMessageTypes().get(10);
        sendClientMsgReqFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sendClientMsgReqDescriptor,
                new String[]{"Type", "Header", "SessionId", "ClientId", "ClientMsg", "NeedReply", "Timeout"});
        sendClientMsgRespDescriptor = fileDescriptor.getMessageTypes().get(11);
        sendClientMsgRespFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sendClientMsgRespDescriptor,
                new String[]{"Type", "Header", "Reply"});
        MessageHeaderProto.getFileDescriptor();
        CommonProto.getDescriptor();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    public enum MessageType implements ProtocolMessageEnum {
        T_KEEP_ALIVE_REQ(0, 1001),
        T_KEEP_ALIVE_RESP(1, 33769),
        T_SEND_MOTION_EVENT(2, 1002),
        T_SEND_KEY_EVENT(3, 1003),
        T_SEND_TOUCH_EVENT(4, 1004),
        T_SEND_SENSOR_EVENT(5, 1007),
        T_SWITCH_RESOLUTION_REQ(6, 1005),
        T_SWITCH_RESOLUTION_RESP(7, 33773),
        T_SEND_CLIENT_MSG_REQ(8, 1022),
        T_SEND_CLIENT_MSG_RESP(9, 33790),
        T_NOTIFY_STATUS_CHANGE_REQ(10, 1023),
        T_NOTIFY_STATUS_CHANGE_RESP(11, 33791),
        ;
        private static final MessageType[] VALUES = MessageType.values();
        private static Internal.EnumLiteMap<MessageType> internalValueMap =
                new Internal.EnumLiteMap<MessageType>() {
                    @Override
                    public MessageType findValueByNumber(int number) {
                        return MessageType.forNumber(number);
                    }
                };

        public Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        public static MessageType forNumber(int value) {
            switch (value) {
                case 1001:
                    return T_KEEP_ALIVE_REQ;
                case 33769:
                    return T_KEEP_ALIVE_RESP;
                case 1002:
                    return T_SEND_MOTION_EVENT;
                case 1003:
                    return T_SEND_KEY_EVENT;
                case 1004:
                    return T_SEND_TOUCH_EVENT;
                case 1007:
                    return T_SEND_SENSOR_EVENT;
                case 1005:
                    return T_SWITCH_RESOLUTION_REQ;
                case 33773:
                    return T_SWITCH_RESOLUTION_RESP;
                case 1022:
                    return T_SEND_CLIENT_MSG_REQ;
                case 33790:
                    return T_SEND_CLIENT_MSG_RESP;
                case 1023:
                    return T_NOTIFY_STATUS_CHANGE_REQ;
                case 33791:
                    return T_NOTIFY_STATUS_CHANGE_RESP;
                default:
                    return null;
            }
        }

        public Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        private static Descriptors.EnumDescriptor getDescriptor() {
            return ClientMessage.getDescriptor().getEnumTypes().get(0);
        }

        public int getNumber() {
            return value;
        }
        private final int index;

        private final int value;
        private MessageType(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    public interface SendClientMsgReqOrBuilder
            extends MessageOrBuilder {
    }

    public static final class SendClientMsgReq extends GeneratedMessage
            implements SendClientMsgReqOrBuilder {
        public static Parser<SendClientMsgReq> PARSER =
                new AbstractParser<SendClientMsgReq>() {
                    public SendClientMsgReq parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SendClientMsgReq(input, extensionRegistry);
                    }
                };
        private static final SendClientMsgReq DEFAULT_INSTANCE =
                new SendClientMsgReq();
        private static final long serialVersionUID = 0;

        static {
            DEFAULT_INSTANCE.initFields();
        }

        public ByteString clientMsg;
        private final UnknownFieldSet unknownFieldSet;
        private int bitField0_;
        MessageType type;
        MessageHeaderProto.Header header;
        private Object sessionId;
        private Object clientId;
        boolean needReply;
        int timeout;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        // Use SendClientMsgReq.newBuilder() to construct.
        private SendClientMsgReq(
                GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFieldSet = builder.getUnknownFields();
        }

        private SendClientMsgReq() {
            this.unknownFieldSet = UnknownFieldSet.getDefaultInstance();
        }

        private SendClientMsgReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            MessageHeaderProto.Header.HeaderBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000002) ==
                                    0x00000002)) {
                                subBuilder = MessageHeaderProto.Header.newBuilderFrom(header);
                            }
                            header = input.readMessage(MessageHeaderProto.Header.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeHeader(header);
                                header = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            sessionId = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            clientId = bs;
                            break;
                        }
                        case 42: {
                            bitField0_ |= 0x00000010;
                            clientMsg = input.readBytes();
                            break;
                        }
                        case 48: {
                            bitField0_ |= 0x00000020;
                            needReply = input.readBool();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            timeout = input.readInt32();
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFieldSet = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static SendClientMsgReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SendClientMsgReq.SendClientMsgReqBuilder newBuilder() {
            return SendClientMsgReqBuilder.create();
        }

        private ByteString getSessionIdBytes() {
            Object ref = sessionId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                sessionId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getClientIdBytes() {
            Object ref = clientId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                clientId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            type = MessageType.T_SEND_CLIENT_MSG_REQ;
            header = MessageHeaderProto.Header.getDefaultInstance();
            sessionId = "";
            clientId = "";
            clientMsg = ByteString.EMPTY;
            needReply = false;
            timeout = 3;
        }

        private SendClientMsgReqBuilder toBuilderImpl() {
            return SendClientMsgReqBuilder.create().mergeRequest(this);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasHeader()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSessionId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasClientId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasClientMsg()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public final void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, clientMsg);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBool(6, needReply);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeInt32(7, timeout);
            }
            getUnknownFields().writeTo(output);
        }

        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeMessageSize(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeBytesSize(5, clientMsg);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeBoolSize(6, needReply);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeInt32Size(7, timeout);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public final Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFieldSet;
        }

        public final FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientMessage.sendClientMsgReqFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SendClientMsgReq.class,
                            SendClientMsgReq.SendClientMsgReqBuilder.class);
        }

        public final Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public final boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public final boolean hasHeader() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public final Parser<SendClientMsgReq> getParserForType() {
            return PARSER;
        }

        public final boolean hasSessionId() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public final boolean hasClientId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public final boolean hasClientMsg() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public final boolean hasNeedReply() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public final boolean hasTimeout() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        public final Message.Builder newBuilderForType() {
            return SendClientMsgReqBuilder.create();
        }

        public final Message.Builder newBuilderForType(
                BuilderParent parent) {
            SendClientMsgReqBuilder builder = new SendClientMsgReqBuilder(parent);
            return builder;
        }

        public final Message.Builder toBuilder() {
            return toBuilderImpl();
        }


        public static final class SendClientMsgReqBuilder extends
                GeneratedMessage.Builder<SendClientMsgReqBuilder>
                implements SendClientMsgReqOrBuilder {
            private int bitField0_;
            private ClientMessage.MessageType type = ClientMessage.MessageType.T_SEND_CLIENT_MSG_REQ;
            private MessageHeaderProto.Header header = MessageHeaderProto.Header.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> headerBuilder;
            private Object sessionId = "";
            private Object clientId = "";
            private ByteString clientMsg = ByteString.EMPTY;
            private boolean needReply;
            private int timeout = 3;

            private SendClientMsgReqBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private SendClientMsgReqBuilder() {
                maybeForceBuilderInitialization();
            }

            private static SendClientMsgReqBuilder create() {
                return new SendClientMsgReqBuilder();
            }

            public final Descriptors.Descriptor
            getDescriptorForType() {
                return ClientMessage.sendClientMsgReqDescriptor;
            }

            public final FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ClientMessage.sendClientMsgReqFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                SendClientMsgReq.class,
                                SendClientMsgReq.SendClientMsgReqBuilder.class);
            }

            public final boolean isInitialized() {
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                } else {
                    return false;
                }
                return true;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getHeaderFieldBuilder();
                }
            }

            public final SendClientMsgReqBuilder clear() {
                super.clear();
                type = ClientMessage.MessageType.T_SEND_CLIENT_MSG_REQ;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (headerBuilder == null) {
                    header = MessageHeaderProto.Header.getDefaultInstance();
                } else {
                    headerBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                sessionId = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                clientId = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                clientMsg = ByteString.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000010);
                needReply = false;
                bitField0_ = (bitField0_ & ~0x00000020);
                timeout = 3;
                bitField0_ = (bitField0_ & ~0x00000040);
                return this;
            }

            public final SendClientMsgReqBuilder clone() {
                return create().mergeRequest(buildPartial());
            }

            public final Message getDefaultInstanceForType() {
                return SendClientMsgReq.getDefaultInstance();
            }

            public final SendClientMsgReq build() {
                SendClientMsgReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public final SendClientMsgReqBuilder mergeRequest(SendClientMsgReq other) {
                if (other == SendClientMsgReq.getDefaultInstance())
                    return this;
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasHeader()) {
                    mergeHeader(other.header);
                }
                if (other.hasSessionId()) {
                    bitField0_ |= 0x00000004;
                    sessionId = other.sessionId;
                    onChanged();
                }
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000008;
                    clientId = other.clientId;
                    onChanged();
                }
                if (other.hasClientMsg()) {
                    setClientMsg(other.clientMsg);
                }
                if (other.hasNeedReply()) {
                    setNeedReply(other.needReply);
                }
                if (other.hasTimeout()) {
                    setTimeout(other.timeout);
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final SendClientMsgReqBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                SendClientMsgReq parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendClientMsgReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeRequest(parsedMessage);
                    }
                }
                return this;
            }

            public final SendClientMsgReq buildPartial() {
                SendClientMsgReq result = new SendClientMsgReq(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (headerBuilder == null) {
                    result.header = header;
                } else {
                    result.header = headerBuilder.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.sessionId = sessionId;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.clientId = clientId;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.clientMsg = clientMsg;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.needReply = needReply;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.timeout = timeout;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public final SendClientMsgReqBuilder mergeFrom(Message other) {
                if (other instanceof SendClientMsgReq) {
                    return mergeRequest((SendClientMsgReq) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            private MessageHeaderProto.Header getHeader() {
                if (headerBuilder == null) {
                    return header;
                } else {
                    return headerBuilder.getMessage();
                }
            }

            private SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> getHeaderFieldBuilder() {
                if (headerBuilder == null) {
                    headerBuilder = new SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder>(
                            getHeader(),
                            getParentForChildren(),
                            isClean());
                    header = null;
                }
                return headerBuilder;
            }

            private SendClientMsgReqBuilder setType(ClientMessage.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                type = value;
                onChanged();
                return this;
            }

            public final SendClientMsgReqBuilder setHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    header = value;
                    onChanged();
                } else {
                    headerBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            private SendClientMsgReqBuilder mergeHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            header != MessageHeaderProto.Header.getDefaultInstance()) {
                        header =
                                MessageHeaderProto.Header.newBuilderFrom(header).mergeHeader(value).buildPartial();
                    } else {
                        header = value;
                    }
                    onChanged();
                } else {
                    headerBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            public final SendClientMsgReqBuilder setSessionId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                sessionId = value;
                onChanged();
                return this;
            }

            public final SendClientMsgReqBuilder setClientId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                clientId = value;
                onChanged();
                return this;
            }

            public final SendClientMsgReqBuilder setClientMsg(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                clientMsg = value;
                onChanged();
                return this;
            }

            public final SendClientMsgReqBuilder setNeedReply(boolean value) {
                bitField0_ |= 0x00000020;
                needReply = value;
                onChanged();
                return this;
            }

            public final SendClientMsgReqBuilder setTimeout(int value) {
                bitField0_ |= 0x00000040;
                timeout = value;
                onChanged();
                return this;
            }
        }

    }

    public interface SendTouchEventOrBuilder
            extends MessageOrBuilder {
    }

    public static final class SendTouchEvent extends GeneratedMessage
            implements SendTouchEventOrBuilder {
        public static Parser<SendTouchEvent> PARSER =
                new AbstractParser<SendTouchEvent>() {
                    public SendTouchEvent parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SendTouchEvent(input, extensionRegistry);
                    }
                };
        private static final SendTouchEvent DEFAULT_INSTANCE =
                new SendTouchEvent();
        private static final long serialVersionUID = 0;

        static {
            DEFAULT_INSTANCE.initFields();
        }

        CommonProto.TouchEvent event;
        private final UnknownFieldSet unknownFieldSet;
        private int bitField0_;
        MessageType type;
        MessageHeaderProto.Header header;
        private Object sessionId;
        private Object clientId;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private SendTouchEvent(
                GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFieldSet = builder.getUnknownFields();
        }

        private SendTouchEvent() {
            this.unknownFieldSet = UnknownFieldSet.getDefaultInstance();
        }

        private SendTouchEvent(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            MessageHeaderProto.Header.HeaderBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000002) ==
                                    0x00000002)) {
                                subBuilder = MessageHeaderProto.Header.newBuilderFrom(header);
                            }
                            header = input.readMessage(MessageHeaderProto.Header.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeHeader(header);
                                header = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            sessionId = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            clientId = bs;
                            break;
                        }
                        case 42: {
                            CommonProto.TouchEvent.TouchEventBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000010) ==
                                    0x00000010)) {
                                subBuilder = CommonProto.TouchEvent.newBuilder(event);
                            }
                            event = input.readMessage(CommonProto.TouchEvent.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFromTouchEvent(event);
                                event = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000010;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFieldSet = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static SendTouchEvent.SendTouchEventBuilder newBuilder() {
            return SendTouchEventBuilder.create();
        }

        public static SendTouchEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private ByteString getSessionIdBytes() {
            Object ref = sessionId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                sessionId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getClientIdBytes() {
            Object ref = clientId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                clientId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            type = MessageType.T_SEND_TOUCH_EVENT;
            header = MessageHeaderProto.Header.getDefaultInstance();
            sessionId = "";
            clientId = "";
            event = CommonProto.TouchEvent.getDefaultInstance();
        }

        private SendTouchEventBuilder toBuilderImpl() {
            return SendTouchEventBuilder.create().mergeRequest(this);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasHeader()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSessionId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasClientId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEvent()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!event.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public final void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeMessage(5, event);
            }
            getUnknownFields().writeTo(output);
        }

        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeMessageSize(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeMessageSize(5, event);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public final Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFieldSet;
        }

        public final FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientMessage.sendTouchEventFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SendTouchEvent.class,
                            SendTouchEvent.SendTouchEventBuilder.class);
        }

        public final Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public final boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public final boolean hasHeader() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public final Parser<SendTouchEvent> getParserForType() {
            return PARSER;
        }

        public final boolean hasSessionId() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public final boolean hasClientId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public final boolean hasEvent() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public final Message.Builder newBuilderForType() {
            return SendTouchEventBuilder.create();
        }

        public final Message.Builder newBuilderForType(
                BuilderParent parent) {
            SendTouchEventBuilder builder = new SendTouchEventBuilder(parent);
            return builder;
        }

        public final Message.Builder toBuilder() {
            return toBuilderImpl();
        }


        public static final class SendTouchEventBuilder extends
                GeneratedMessage.Builder<SendTouchEventBuilder>
                implements SendTouchEventOrBuilder {
            private int bitField0_;
            private ClientMessage.MessageType type = ClientMessage.MessageType.T_SEND_TOUCH_EVENT;
            private MessageHeaderProto.Header header = MessageHeaderProto.Header.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> headerBuilder;
            private Object sessionId = "";
            private Object clientId = "";
            private CommonProto.TouchEvent event = CommonProto.TouchEvent.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<CommonProto.TouchEvent, CommonProto.TouchEvent.TouchEventBuilder, CommonProto.TouchEventOrBuilder> eventBuilder;

            private SendTouchEventBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private SendTouchEventBuilder() {
                maybeForceBuilderInitialization();
            }

            private static SendTouchEventBuilder create() {
                return new SendTouchEventBuilder();
            }

            public final Descriptors.Descriptor
            getDescriptorForType() {
                return ClientMessage.sendTouchEventDescriptor;
            }

            public final FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ClientMessage.sendTouchEventFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                SendTouchEvent.class,
                                SendTouchEvent.SendTouchEventBuilder.class);
            }

            public final boolean isInitialized() {
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                } else {
                    return false;
                }
                if (!getEvent().isInitialized()) {
                    return false;
                }
                return true;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getHeaderFieldBuilder();
                    getEventFieldBuilder();
                }
            }

            public final SendTouchEventBuilder clear() {
                super.clear();
                type = ClientMessage.MessageType.T_SEND_TOUCH_EVENT;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (headerBuilder == null) {
                    header = MessageHeaderProto.Header.getDefaultInstance();
                } else {
                    headerBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                sessionId = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                clientId = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                if (eventBuilder == null) {
                    event = CommonProto.TouchEvent.getDefaultInstance();
                } else {
                    eventBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            public final SendTouchEventBuilder clone() {
                return create().mergeRequest(buildPartial());
            }

            public final Message getDefaultInstanceForType() {
                return SendTouchEvent.getDefaultInstance();
            }

            public final SendTouchEvent build() {
                SendTouchEvent result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public final SendTouchEventBuilder mergeRequest(SendTouchEvent other) {
                if (other == SendTouchEvent.getDefaultInstance())
                    return this;
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasHeader()) {
                    mergeHeader(other.header);
                }
                if (other.hasSessionId()) {
                    bitField0_ |= 0x00000004;
                    sessionId = other.sessionId;
                    onChanged();
                }
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000008;
                    clientId = other.clientId;
                    onChanged();
                }
                if (other.hasEvent()) {
                    mergeEvent(other.event);
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final SendTouchEventBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                SendTouchEvent parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendTouchEvent) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeRequest(parsedMessage);
                    }
                }
                return this;
            }

            public final SendTouchEvent buildPartial() {
                SendTouchEvent result = new SendTouchEvent(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (headerBuilder == null) {
                    result.header = header;
                } else {
                    result.header = headerBuilder.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.sessionId = sessionId;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.clientId = clientId;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                if (eventBuilder == null) {
                    result.event = event;
                } else {
                    result.event = eventBuilder.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public final SendTouchEventBuilder mergeFrom(Message other) {
                if (other instanceof SendTouchEvent) {
                    return mergeRequest((SendTouchEvent) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            private MessageHeaderProto.Header getHeader() {
                if (headerBuilder == null) {
                    return header;
                } else {
                    return headerBuilder.getMessage();
                }
            }

            private SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> getHeaderFieldBuilder() {
                if (headerBuilder == null) {
                    headerBuilder = new SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder>(
                            getHeader(),
                            getParentForChildren(),
                            isClean());
                    header = null;
                }
                return headerBuilder;
            }

            private SingleFieldBuilder<CommonProto.TouchEvent, CommonProto.TouchEvent.TouchEventBuilder, CommonProto.TouchEventOrBuilder> getEventFieldBuilder() {
                if (eventBuilder == null) {
                    eventBuilder = new SingleFieldBuilder<CommonProto.TouchEvent, CommonProto.TouchEvent.TouchEventBuilder, CommonProto.TouchEventOrBuilder>(
                            getEvent(),
                            getParentForChildren(),
                            isClean());
                    event = null;
                }
                return eventBuilder;
            }

            private SendTouchEventBuilder setType(ClientMessage.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                type = value;
                onChanged();
                return this;
            }

            public final SendTouchEventBuilder setHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    header = value;
                    onChanged();
                } else {
                    headerBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            private SendTouchEventBuilder mergeHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            header != MessageHeaderProto.Header.getDefaultInstance()) {
                        header =
                                MessageHeaderProto.Header.newBuilderFrom(header).mergeHeader(value).buildPartial();
                    } else {
                        header = value;
                    }
                    onChanged();
                } else {
                    headerBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            public final SendTouchEventBuilder setSessionId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                sessionId = value;
                onChanged();
                return this;
            }

            public final SendTouchEventBuilder setClientId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                clientId = value;
                onChanged();
                return this;
            }

            private CommonProto.TouchEvent getEvent() {
                if (eventBuilder == null) {
                    return event;
                } else {
                    return eventBuilder.getMessage();
                }
            }

            public final SendTouchEventBuilder setEvent(CommonProto.TouchEvent value) {
                if (eventBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    event = value;
                    onChanged();
                } else {
                    eventBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }

            private SendTouchEventBuilder mergeEvent(CommonProto.TouchEvent value) {
                if (eventBuilder == null) {
                    if (((bitField0_ & 0x00000010) == 0x00000010) &&
                            event != CommonProto.TouchEvent.getDefaultInstance()) {
                        event =
                                CommonProto.TouchEvent.newBuilder(event).mergeFromTouchEvent(value).buildPartial();
                    } else {
                        event = value;
                    }
                    onChanged();
                } else {
                    eventBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
        }

    }

    public interface SendKeyEventOrBuilder
            extends MessageOrBuilder {
    }

    public static final class SendKeyEvent extends GeneratedMessage
            implements SendKeyEventOrBuilder {
        public static Parser<SendKeyEvent> PARSER =
                new AbstractParser<SendKeyEvent>() {
                    public SendKeyEvent parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SendKeyEvent(input, extensionRegistry);
                    }
                };
        private static final SendKeyEvent DEFAULT_INSTANCE =
                new SendKeyEvent();
        private static final long serialVersionUID = 0;

        static {
            DEFAULT_INSTANCE.initFields();
        }

        CommonProto.KeyEvent2 event;
        private final UnknownFieldSet unknownFieldSet;
        private int bitField0_;
        MessageType type;
        MessageHeaderProto.Header header;
        private Object sessionId;
        private Object clientId;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        // Use SendKeyEvent.newBuilder() to construct.
        private SendKeyEvent(
                GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFieldSet = builder.getUnknownFields();
        }

        private SendKeyEvent() {
            this.unknownFieldSet = UnknownFieldSet.getDefaultInstance();
        }

        private SendKeyEvent(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            MessageHeaderProto.Header.HeaderBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000002) ==
                                    0x00000002)) {
                                subBuilder = MessageHeaderProto.Header.newBuilderFrom(header);
                            }
                            header = input.readMessage(MessageHeaderProto.Header.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeHeader(header);
                                header = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            sessionId = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            clientId = bs;
                            break;
                        }
                        case 42: {
                            CommonProto.KeyEvent2.KeyEventBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000010) ==
                                    0x00000010)) {
                                subBuilder = CommonProto.KeyEvent2.newBuilder(event);
                            }
                            event = input.readMessage(CommonProto.KeyEvent2.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFromKeyEvent(event);
                                event = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000010;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFieldSet = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static SendKeyEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SendKeyEvent.SendKeyEventBuilder newBuilder() {
            return SendKeyEventBuilder.create();
        }

        private ByteString getSessionIdBytes() {
            Object ref = sessionId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                sessionId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getClientIdBytes() {
            Object ref = clientId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                clientId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            type = MessageType.T_SEND_KEY_EVENT;
            header = MessageHeaderProto.Header.getDefaultInstance();
            sessionId = "";
            clientId = "";
            event = CommonProto.KeyEvent2.getDefaultInstance();
        }

        private SendKeyEventBuilder toBuilderImpl() {
            return SendKeyEventBuilder.create().mergeRequest(this);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasHeader()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSessionId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasClientId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEvent()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!event.isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public final void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeMessage(5, event);
            }
            getUnknownFields().writeTo(output);
        }

        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeMessageSize(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeMessageSize(5, event);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public final Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFieldSet;
        }

        public final FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientMessage.sendKeyEventFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SendKeyEvent.class,
                            SendKeyEvent.SendKeyEventBuilder.class);
        }

        public final Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public final boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public final boolean hasHeader() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public final Parser<SendKeyEvent> getParserForType() {
            return PARSER;
        }

        public final boolean hasSessionId() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public final boolean hasClientId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public final boolean hasEvent() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public final Message.Builder newBuilderForType() {
            return SendKeyEventBuilder.create();
        }

        public final Message.Builder newBuilderForType(
                BuilderParent parent) {
            SendKeyEventBuilder builder = new SendKeyEventBuilder(parent);
            return builder;
        }

        public final Message.Builder toBuilder() {
            return toBuilderImpl();
        }


        public static final class SendKeyEventBuilder extends
                GeneratedMessage.Builder<SendKeyEventBuilder>
                implements SendKeyEventOrBuilder {
            private int bitField0_;
            private ClientMessage.MessageType type = ClientMessage.MessageType.T_SEND_KEY_EVENT;
            private MessageHeaderProto.Header header = MessageHeaderProto.Header.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> headerBuilder;
            private Object sessionId = "";
            private Object clientId = "";
            private CommonProto.KeyEvent2 event = CommonProto.KeyEvent2.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<CommonProto.KeyEvent2, CommonProto.KeyEvent2.KeyEventBuilder, CommonProto.KeyEventOrBuilder> eventBuilder;

            private SendKeyEventBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private SendKeyEventBuilder() {
                maybeForceBuilderInitialization();
            }

            private static SendKeyEventBuilder create() {
                return new SendKeyEventBuilder();
            }

            public final Descriptors.Descriptor
            getDescriptorForType() {
                return ClientMessage.sendKeyEventDescriptor;
            }

            public final FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ClientMessage.sendKeyEventFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                SendKeyEvent.class,
                                SendKeyEvent.SendKeyEventBuilder.class);
            }

            public final boolean isInitialized() {
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                } else {
                    return false;
                }
                if (!getEvent().isInitialized()) {
                    return false;
                }
                return true;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getHeaderFieldBuilder();
                    getEventFieldBuilder();
                }
            }

            public final SendKeyEventBuilder clear() {
                super.clear();
                type = ClientMessage.MessageType.T_SEND_KEY_EVENT;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (headerBuilder == null) {
                    header = MessageHeaderProto.Header.getDefaultInstance();
                } else {
                    headerBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                sessionId = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                clientId = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                if (eventBuilder == null) {
                    event = CommonProto.KeyEvent2.getDefaultInstance();
                } else {
                    eventBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            public final SendKeyEventBuilder clone() {
                return create().mergeRequest(buildPartial());
            }

            public final Message getDefaultInstanceForType() {
                return SendKeyEvent.getDefaultInstance();
            }

            public final SendKeyEvent build() {
                SendKeyEvent result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public final SendKeyEventBuilder mergeRequest(SendKeyEvent other) {
                if (other == SendKeyEvent.getDefaultInstance())
                    return this;
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasHeader()) {
                    mergeHeader(other.header);
                }
                if (other.hasSessionId()) {
                    bitField0_ |= 0x00000004;
                    sessionId = other.sessionId;
                    onChanged();
                }
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000008;
                    clientId = other.clientId;
                    onChanged();
                }
                if (other.hasEvent()) {
                    mergeEvent(other.event);
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final SendKeyEventBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                SendKeyEvent parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendKeyEvent) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeRequest(parsedMessage);
                    }
                }
                return this;
            }

            public final SendKeyEvent buildPartial() {
                SendKeyEvent result = new SendKeyEvent(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (headerBuilder == null) {
                    result.header = header;
                } else {
                    result.header = headerBuilder.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.sessionId = sessionId;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.clientId = clientId;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                if (eventBuilder == null) {
                    result.event = event;
                } else {
                    result.event = eventBuilder.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public final SendKeyEventBuilder mergeFrom(Message other) {
                if (other instanceof SendKeyEvent) {
                    return mergeRequest((SendKeyEvent) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            private MessageHeaderProto.Header getHeader() {
                if (headerBuilder == null) {
                    return header;
                } else {
                    return headerBuilder.getMessage();
                }
            }

            private SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> getHeaderFieldBuilder() {
                if (headerBuilder == null) {
                    headerBuilder = new SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder>(
                            getHeader(),
                            getParentForChildren(),
                            isClean());
                    header = null;
                }
                return headerBuilder;
            }

            private SingleFieldBuilder<CommonProto.KeyEvent2, CommonProto.KeyEvent2.KeyEventBuilder, CommonProto.KeyEventOrBuilder> getEventFieldBuilder() {
                if (eventBuilder == null) {
                    eventBuilder = new SingleFieldBuilder<CommonProto.KeyEvent2, CommonProto.KeyEvent2.KeyEventBuilder, CommonProto.KeyEventOrBuilder>(
                            getEvent(),
                            getParentForChildren(),
                            isClean());
                    event = null;
                }
                return eventBuilder;
            }

            private SendKeyEventBuilder setType(ClientMessage.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                type = value;
                onChanged();
                return this;
            }

            public final SendKeyEventBuilder setHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    header = value;
                    onChanged();
                } else {
                    headerBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            private SendKeyEventBuilder mergeHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            header != MessageHeaderProto.Header.getDefaultInstance()) {
                        header =
                                MessageHeaderProto.Header.newBuilderFrom(header).mergeHeader(value).buildPartial();
                    } else {
                        header = value;
                    }
                    onChanged();
                } else {
                    headerBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            public final SendKeyEventBuilder setSessionId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                sessionId = value;
                onChanged();
                return this;
            }

            public final SendKeyEventBuilder setClientId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                clientId = value;
                onChanged();
                return this;
            }

            private CommonProto.KeyEvent2 getEvent() {
                if (eventBuilder == null) {
                    return event;
                } else {
                    return eventBuilder.getMessage();
                }
            }

            public final SendKeyEventBuilder setEvent(CommonProto.KeyEvent2 value) {
                if (eventBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    event = value;
                    onChanged();
                } else {
                    eventBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }

            private SendKeyEventBuilder mergeEvent(CommonProto.KeyEvent2 value) {
                if (eventBuilder == null) {
                    if (((bitField0_ & 0x00000010) == 0x00000010) &&
                            event != CommonProto.KeyEvent2.getDefaultInstance()) {
                        event =
                                CommonProto.KeyEvent2.newBuilder(event).mergeFromKeyEvent(value).buildPartial();
                    } else {
                        event = value;
                    }
                    onChanged();
                } else {
                    eventBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
        }

    }

    public interface SwitchResolutionReqOrBuilder
            extends MessageOrBuilder {
    }

    public static final class SwitchResolutionReq extends GeneratedMessage
            implements SwitchResolutionReqOrBuilder {
        public static Parser<SwitchResolutionReq> PARSER =
                new AbstractParser<SwitchResolutionReq>() {
                    public SwitchResolutionReq parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SwitchResolutionReq(input, extensionRegistry);
                    }
                };
        private static final SwitchResolutionReq DEFAULT_INSTANCE =
                new SwitchResolutionReq();
        private static final long serialVersionUID = 0;

        static {
            DEFAULT_INSTANCE.initFields();
        }

        private final UnknownFieldSet unknownFieldSet;
        private int bitField0_;
        MessageType type;
        MessageHeaderProto.Header header;
        private Object sessionId;
        private Object clientId;
        private Object quality;
        private Object screenSize;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        // Use SwitchResolutionReq.newBuilder() to construct.
        private SwitchResolutionReq(
                GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFieldSet = builder.getUnknownFields();
        }

        private SwitchResolutionReq() {
            this.unknownFieldSet = UnknownFieldSet.getDefaultInstance();
        }

        private SwitchResolutionReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            MessageHeaderProto.Header.HeaderBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000002) ==
                                    0x00000002)) {
                                subBuilder = MessageHeaderProto.Header.newBuilderFrom(header);
                            }
                            header = input.readMessage(MessageHeaderProto.Header.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeHeader(header);
                                header = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            sessionId = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            clientId = bs;
                            break;
                        }
                        case 42: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000010;
                            quality = bs;
                            break;
                        }
                        case 50: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000020;
                            screenSize = bs;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFieldSet = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static SwitchResolutionReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static SwitchResolutionReq.SwitchResolutionReqBuilder newBuilder() {
            return SwitchResolutionReqBuilder.create();
        }

        private ByteString getSessionIdBytes() {
            Object ref = sessionId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                sessionId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getClientIdBytes() {
            Object ref = clientId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                clientId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getQualityBytes() {
            Object ref = quality;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                quality = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getScreenSizeBytes() {
            Object ref = screenSize;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                screenSize = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            type = MessageType.T_SWITCH_RESOLUTION_REQ;
            header = MessageHeaderProto.Header.getDefaultInstance();
            sessionId = "";
            clientId = "";
            quality = "";
            screenSize = "";
        }

        private SwitchResolutionReqBuilder toBuilderImpl() {
            return SwitchResolutionReqBuilder.create().mergeRequest(this);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasHeader()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSessionId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasClientId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasQuality()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public final void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getQualityBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeBytes(6, getScreenSizeBytes());
            }
            getUnknownFields().writeTo(output);
        }

        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeMessageSize(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeBytesSize(5, getQualityBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeBytesSize(6, getScreenSizeBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public final Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFieldSet;
        }

        public final FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientMessage.switchResolutionReqFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SwitchResolutionReq.class,
                            SwitchResolutionReq.SwitchResolutionReqBuilder.class);
        }

        public final Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public final boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public final boolean hasHeader() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public final Parser<SwitchResolutionReq> getParserForType() {
            return PARSER;
        }

        public final boolean hasSessionId() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public final boolean hasClientId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public final boolean hasQuality() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public final boolean hasScreenSize() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        public final Message.Builder newBuilderForType() {
            return SwitchResolutionReqBuilder.create();
        }

        public final Message.Builder newBuilderForType(
                BuilderParent parent) {
            SwitchResolutionReqBuilder builder = new SwitchResolutionReqBuilder(parent);
            return builder;
        }

        public final Message.Builder toBuilder() {
            return toBuilderImpl();
        }


        public static final class SwitchResolutionReqBuilder extends
                GeneratedMessage.Builder<SwitchResolutionReqBuilder>
                implements SwitchResolutionReqOrBuilder {
            private int bitField0_;
            private ClientMessage.MessageType type = ClientMessage.MessageType.T_SWITCH_RESOLUTION_REQ;
            private MessageHeaderProto.Header header = MessageHeaderProto.Header.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> headerBuilder;
            private Object sessionId = "";
            private Object clientId = "";
            private Object quality = "";
            private Object screenSize = "";

            private SwitchResolutionReqBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private SwitchResolutionReqBuilder() {
                maybeForceBuilderInitialization();
            }

            private static SwitchResolutionReqBuilder create() {
                return new SwitchResolutionReqBuilder();
            }

            public final Descriptors.Descriptor
            getDescriptorForType() {
                return ClientMessage.switchResolutionReqDescriptor;
            }

            public final FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ClientMessage.switchResolutionReqFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                SwitchResolutionReq.class,
                                SwitchResolutionReq.SwitchResolutionReqBuilder.class);
            }

            public final boolean isInitialized() {
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                } else {
                    return false;
                }
                return true;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getHeaderFieldBuilder();
                }
            }

            public final SwitchResolutionReqBuilder clear() {
                super.clear();
                type = ClientMessage.MessageType.T_SWITCH_RESOLUTION_REQ;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (headerBuilder == null) {
                    header = MessageHeaderProto.Header.getDefaultInstance();
                } else {
                    headerBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                sessionId = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                clientId = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                quality = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                screenSize = "";
                bitField0_ = (bitField0_ & ~0x00000020);
                return this;
            }

            public final SwitchResolutionReqBuilder clone() {
                return create().mergeRequest(buildPartial());
            }

            public final Message getDefaultInstanceForType() {
                return SwitchResolutionReq.getDefaultInstance();
            }

            public final SwitchResolutionReq build() {
                SwitchResolutionReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public final SwitchResolutionReqBuilder mergeRequest(SwitchResolutionReq other) {
                if (other == SwitchResolutionReq.getDefaultInstance())
                    return this;
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasHeader()) {
                    mergeHeader(other.header);
                }
                if (other.hasSessionId()) {
                    bitField0_ |= 0x00000004;
                    sessionId = other.sessionId;
                    onChanged();
                }
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000008;
                    clientId = other.clientId;
                    onChanged();
                }
                if (other.hasQuality()) {
                    bitField0_ |= 0x00000010;
                    quality = other.quality;
                    onChanged();
                }
                if (other.hasScreenSize()) {
                    bitField0_ |= 0x00000020;
                    screenSize = other.screenSize;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final SwitchResolutionReqBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                SwitchResolutionReq parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SwitchResolutionReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeRequest(parsedMessage);
                    }
                }
                return this;
            }

            public final SwitchResolutionReq buildPartial() {
                SwitchResolutionReq result = new SwitchResolutionReq(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (headerBuilder == null) {
                    result.header = header;
                } else {
                    result.header = headerBuilder.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.sessionId = sessionId;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.clientId = clientId;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.quality = quality;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.screenSize = screenSize;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public final SwitchResolutionReqBuilder mergeFrom(Message other) {
                if (other instanceof SwitchResolutionReq) {
                    return mergeRequest((SwitchResolutionReq) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            private MessageHeaderProto.Header getHeader() {
                if (headerBuilder == null) {
                    return header;
                } else {
                    return headerBuilder.getMessage();
                }
            }

            private SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> getHeaderFieldBuilder() {
                if (headerBuilder == null) {
                    headerBuilder = new SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder>(
                            getHeader(),
                            getParentForChildren(),
                            isClean());
                    header = null;
                }
                return headerBuilder;
            }

            private SwitchResolutionReqBuilder setType(ClientMessage.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                type = value;
                onChanged();
                return this;
            }

            private SwitchResolutionReqBuilder mergeHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            header != MessageHeaderProto.Header.getDefaultInstance()) {
                        header =
                                MessageHeaderProto.Header.newBuilderFrom(header).mergeHeader(value).buildPartial();
                    } else {
                        header = value;
                    }
                    onChanged();
                } else {
                    headerBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }
        }

    }

    public interface SendSensorEventOrBuilder
            extends MessageOrBuilder {
    }

    public static final class SendSensorEvent extends GeneratedMessage
            implements SendSensorEventOrBuilder {
        public static Parser<SendSensorEvent> PARSER =
                new AbstractParser<SendSensorEvent>() {
                    public SendSensorEvent parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SendSensorEvent(input, extensionRegistry);
                    }
                };
        private static final SendSensorEvent DEFAULT_INSTANCE =
                new SendSensorEvent();
        private static final long serialVersionUID = 0;

        static {
            DEFAULT_INSTANCE.initFields();
        }

        CommonProto.SensorEvent2 event;
        private final UnknownFieldSet unknownFieldSet;
        private int bitField0_;
        MessageType type;
        MessageHeaderProto.Header header;
        private Object sessionId;
        private Object clientId;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        private SendSensorEvent(
                GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFieldSet = builder.getUnknownFields();
        }

        private SendSensorEvent() {
            this.unknownFieldSet = UnknownFieldSet.getDefaultInstance();
        }

        private SendSensorEvent(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            int rawValue = input.readEnum();
                            MessageType value = MessageType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0_ |= 0x00000001;
                                type = value;
                            }
                            break;
                        }
                        case 18: {
                            MessageHeaderProto.Header.HeaderBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000002) ==
                                    0x00000002)) {
                                subBuilder = MessageHeaderProto.Header.newBuilderFrom(header);
                            }
                            header = input.readMessage(MessageHeaderProto.Header.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeHeader(header);
                                header = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            sessionId = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            clientId = bs;
                            break;
                        }
                        case 42: {
                            CommonProto.SensorEvent2.SensorEventBuilder subBuilder = null;
                            if (((bitField0_ & 0x00000010) ==
                                    0x00000010)) {
                                subBuilder = CommonProto.SensorEvent2.newBuilder(event);
                            }
                            event = input.readMessage(CommonProto.SensorEvent2.PARSER, extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFromSensorEvent(event);
                                event = subBuilder.buildPartial();
                            }
                            bitField0_ |= 0x00000010;
                            break;
                        }
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFieldSet = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static SendSensorEvent.SendSensorEventBuilder newBuilder() {
            return SendSensorEventBuilder.create();
        }

        public static SendSensorEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private ByteString getSessionIdBytes() {
            Object ref = sessionId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                sessionId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private ByteString getClientIdBytes() {
            Object ref = clientId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8((String) ref);
                clientId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            type = MessageType.T_SEND_SENSOR_EVENT;
            header = MessageHeaderProto.Header.getDefaultInstance();
            sessionId = "";
            clientId = "";
            event = CommonProto.SensorEvent2.getDefaultInstance();
        }

        private SendSensorEventBuilder toBuilderImpl() {
            return SendSensorEventBuilder.create().mergeRequest(this);
        }

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            if (!hasHeader()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSessionId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasClientId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEvent()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public final void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeMessage(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeMessage(5, event);
            }
            getUnknownFields().writeTo(output);
        }

        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeEnumSize(1, type.getNumber());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeMessageSize(2, header);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getSessionIdBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getClientIdBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeMessageSize(5, event);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public final Message getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return unknownFieldSet;
        }

        public final FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientMessage.sendSensorEventFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            SendSensorEvent.class,
                            SendSensorEvent.SendSensorEventBuilder.class);
        }

        public final Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public final boolean hasType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public final boolean hasHeader() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public final Parser<SendSensorEvent> getParserForType() {
            return PARSER;
        }

        public final boolean hasSessionId() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public final boolean hasClientId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public final boolean hasEvent() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        public final Message.Builder newBuilderForType() {
            return SendSensorEventBuilder.create();
        }

        public final Message.Builder newBuilderForType(
                BuilderParent parent) {
            SendSensorEventBuilder builder = new SendSensorEventBuilder(parent);
            return builder;
        }

        public final Message.Builder toBuilder() {
            return toBuilderImpl();
        }


        public static final class SendSensorEventBuilder extends
                GeneratedMessage.Builder<SendSensorEventBuilder>
                implements SendSensorEventOrBuilder {
            private int bitField0_;
            private ClientMessage.MessageType type = ClientMessage.MessageType.T_SEND_SENSOR_EVENT;
            private MessageHeaderProto.Header header = MessageHeaderProto.Header.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> headerBuilder;
            private Object sessionId = "";
            private Object clientId = "";
            private CommonProto.SensorEvent2 event = CommonProto.SensorEvent2.getDefaultInstance();
            private com.google.protobuf.SingleFieldBuilder<CommonProto.SensorEvent2, CommonProto.SensorEvent2.SensorEventBuilder, CommonProto.SensorEventOrBuilder> eventBuilder;

            private SendSensorEventBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private SendSensorEventBuilder() {
                maybeForceBuilderInitialization();
            }

            private static SendSensorEventBuilder create() {
                return new SendSensorEventBuilder();
            }

            public final Descriptors.Descriptor
            getDescriptorForType() {
                return ClientMessage.sendSensorEventDescriptor;
            }

            public final FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ClientMessage.sendSensorEventFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                SendSensorEvent.class,
                                SendSensorEvent.SendSensorEventBuilder.class);
            }

            public final boolean isInitialized() {
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                } else {
                    return false;
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                } else {
                    return false;
                }
                return true;
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getHeaderFieldBuilder();
                    getEventFieldBuilder();
                }
            }

            public final SendSensorEventBuilder clear() {
                super.clear();
                type = ClientMessage.MessageType.T_SEND_SENSOR_EVENT;
                bitField0_ = (bitField0_ & ~0x00000001);
                if (headerBuilder == null) {
                    header = MessageHeaderProto.Header.getDefaultInstance();
                } else {
                    headerBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000002);
                sessionId = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                clientId = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                if (eventBuilder == null) {
                    event = CommonProto.SensorEvent2.getDefaultInstance();
                } else {
                    eventBuilder.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000010);
                return this;
            }

            public final SendSensorEventBuilder clone() {
                return create().mergeRequest(buildPartial());
            }

            public final Message getDefaultInstanceForType() {
                return SendSensorEvent.getDefaultInstance();
            }

            public final SendSensorEvent build() {
                SendSensorEvent result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public final SendSensorEventBuilder mergeRequest(SendSensorEvent other) {
                if (other == SendSensorEvent.getDefaultInstance())
                    return this;
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasHeader()) {
                    mergeHeader(other.header);
                }
                if (other.hasSessionId()) {
                    bitField0_ |= 0x00000004;
                    sessionId = other.sessionId;
                    onChanged();
                }
                if (other.hasClientId()) {
                    bitField0_ |= 0x00000008;
                    clientId = other.clientId;
                    onChanged();
                }
                if (other.hasEvent()) {
                    mergeEvent(other.event);
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final SendSensorEventBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                SendSensorEvent parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendSensorEvent) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeRequest(parsedMessage);
                    }
                }
                return this;
            }

            public final SendSensorEvent buildPartial() {
                SendSensorEvent result = new SendSensorEvent(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                if (headerBuilder == null) {
                    result.header = header;
                } else {
                    result.header = headerBuilder.build();
                }
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.sessionId = sessionId;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.clientId = clientId;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                if (eventBuilder == null) {
                    result.event = event;
                } else {
                    result.event = eventBuilder.build();
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public final SendSensorEventBuilder mergeFrom(Message other) {
                if (other instanceof SendSensorEvent) {
                    return mergeRequest((SendSensorEvent) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            private MessageHeaderProto.Header getHeader() {
                if (headerBuilder == null) {
                    return header;
                } else {
                    return headerBuilder.getMessage();
                }
            }

            private SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder> getHeaderFieldBuilder() {
                if (headerBuilder == null) {
                    headerBuilder = new SingleFieldBuilder<MessageHeaderProto.Header, MessageHeaderProto.Header.HeaderBuilder, MessageHeaderProto.HeaderOrBuilder>(
                            getHeader(),
                            getParentForChildren(),
                            isClean());
                    header = null;
                }
                return headerBuilder;
            }

            private SingleFieldBuilder<CommonProto.SensorEvent2, CommonProto.SensorEvent2.SensorEventBuilder, CommonProto.SensorEventOrBuilder> getEventFieldBuilder() {
                if (eventBuilder == null) {
                    eventBuilder = new SingleFieldBuilder<CommonProto.SensorEvent2, CommonProto.SensorEvent2.SensorEventBuilder, CommonProto.SensorEventOrBuilder>(
                            getEvent(),
                            getParentForChildren(),
                            isClean());
                    event = null;
                }
                return eventBuilder;
            }

            private SendSensorEventBuilder setType(ClientMessage.MessageType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                type = value;
                onChanged();
                return this;
            }

            public final SendSensorEventBuilder setHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    header = value;
                    onChanged();
                } else {
                    headerBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            private SendSensorEventBuilder mergeHeader(MessageHeaderProto.Header value) {
                if (headerBuilder == null) {
                    if (((bitField0_ & 0x00000002) == 0x00000002) &&
                            header != MessageHeaderProto.Header.getDefaultInstance()) {
                        header =
                                MessageHeaderProto.Header.newBuilderFrom(header).mergeHeader(value).buildPartial();
                    } else {
                        header = value;
                    }
                    onChanged();
                } else {
                    headerBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000002;
                return this;
            }

            public final SendSensorEventBuilder setSessionId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                sessionId = value;
                onChanged();
                return this;
            }

            public final SendSensorEventBuilder setClientId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                clientId = value;
                onChanged();
                return this;
            }

            private CommonProto.SensorEvent2 getEvent() {
                if (eventBuilder == null) {
                    return event;
                } else {
                    return eventBuilder.getMessage();
                }
            }

            public final SendSensorEventBuilder setEvent(CommonProto.SensorEvent2 value) {
                if (eventBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    event = value;
                    onChanged();
                } else {
                    eventBuilder.setMessage(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }

            private SendSensorEventBuilder mergeEvent(CommonProto.SensorEvent2 value) {
                if (eventBuilder == null) {
                    if (((bitField0_ & 0x00000010) == 0x00000010) &&
                            event != CommonProto.SensorEvent2.getDefaultInstance()) {
                        event =
                                CommonProto.SensorEvent2.newBuilder(event).mergeFromSensorEvent(value).buildPartial();
                    } else {
                        event = value;
                    }
                    onChanged();
                } else {
                    eventBuilder.mergeFrom(value);
                }
                bitField0_ |= 0x00000010;
                return this;
            }
        }

    }

}

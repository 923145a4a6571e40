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
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommonProto {

    private static Descriptors.FileDescriptor descriptor;

    private static final Descriptors.Descriptor apInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable apInfoFieldAccessorTable;
    private static final Descriptors.Descriptor networkInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable networkInfoFieldAccessorTable;
    private static final Descriptors.Descriptor gpsInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable gpsInfoFieldAccessorTable;
    private static final Descriptors.Descriptor clientInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable clientInfoFieldAccessorTable;
    private static final Descriptors.Descriptor avmInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable avmInfoFieldAccessorTable;
    private static final Descriptors.Descriptor pointerCoordsDescriptor;
    private static GeneratedMessage.FieldAccessorTable pointerCoordsFieldAccessorTable;
    private static final Descriptors.Descriptor motionEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable motionEventFieldAccessorTable;
    private static final Descriptors.Descriptor keyEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable keyEventFieldAccessorTable;
    private static final Descriptors.Descriptor touchPointDescriptor;
    private static GeneratedMessage.FieldAccessorTable touchPointFieldAccessorTable;
    private static final Descriptors.Descriptor touchEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable touchEventFieldAccessorTable;
    private static final Descriptors.Descriptor sensorEventDescriptor;
    private static GeneratedMessage.FieldAccessorTable sensorEventFieldAccessorTable;
    private static final Descriptors.Descriptor encoderOptionDescriptor;
    private static GeneratedMessage.FieldAccessorTable encoderOptionFieldAccessorTable;
    private static final Descriptors.Descriptor encoderInt32ParamsDescriptor;
    private static GeneratedMessage.FieldAccessorTable encoderInt32ParamsFieldAccessorTable;
    private static final Descriptors.Descriptor pluginParamDescriptor;
    private static GeneratedMessage.FieldAccessorTable pluginParamFieldAccessorTable;
    private static final Descriptors.Descriptor pluginInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable pluginInfoFieldAccessorTable;
    private static final Descriptors.Descriptor fengWooPluginDescriptor;
    private static GeneratedMessage.FieldAccessorTable fengWooPluginFieldAccessorTable;
    private static final Descriptors.Descriptor proxyOptionsStaticDescriptor;
    private static GeneratedMessage.FieldAccessorTable proxyOptionsStaticFieldAccessorTable;
    private static final Descriptors.Descriptor proxyOptionsWXDescriptor;
    private static GeneratedMessage.FieldAccessorTable proxyOptionsWXFieldAccessorTable;
    private static final Descriptors.Descriptor proxyOptionsAyuDescriptor;
    private static GeneratedMessage.FieldAccessorTable proxyOptionsAyuFieldAccessorTable;
    private static final Descriptors.Descriptor proxyOptionsWiairDescriptor;
    private static GeneratedMessage.FieldAccessorTable proxyOptionsWiairFieldAccessorTable;
    private static final Descriptors.Descriptor proxyOptionsWXPDescriptor;
    private static GeneratedMessage.FieldAccessorTable proxyOptionsWXPFieldAccessorTable;
    private static final Descriptors.Descriptor pluginOptionDescriptor;
    private static GeneratedMessage.FieldAccessorTable pluginOptionFieldAccessorTable;
    private static final Descriptors.Descriptor proxyInfoDescriptor;
    private static GeneratedMessage.FieldAccessorTable proxyInfoFieldAccessorTable;
    private static final Descriptors.Descriptor startupParamsDescriptor;
    private static GeneratedMessage.FieldAccessorTable startupParamsFieldAccessorTable;

    static {
        // Serialized common.proto file descriptor
        String[] descriptorData = {"\n\fcommon.proto\"M\n\u0006ApInfo\u0012\u000e\n\u0006ap_mac\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007ap_name\u0018\u0002 \u0001(\t\u0012\f\n\u0004rssi\u0018\u0003 \u0001(\t\u0012\u0014\n\fis_connected\u0018\u0004 \u0001(\b\"x\n\u000bNetworkInfo\u0012\u000f\n\u0007ip_addr\u0018\u0001 \u0001(\t\u0012\u0017\n\u000fconnection_type\u0018\u0002 \u0001(\t\u0012\u0014\n\foperation_id\u0018\u0003 \u0001(\u0005\u0012\u0013\n\u000bcellular_id\u0018\u0004 \u0001(\u0005\u0012\u0014\n\u0003aps\u0018\u000b \u0003(\u000b2\u0007.ApInfo\"H\n\u0007GpsInfo\u0012\u0017\n\u000fcoordinate_type\u0018\u0001 \u0001(\u0005\u0012\u0012\n\nlongtitude\u0018\u0002 \u0001(\u0002\u0012\u0010\n\blatitude\u0018\u0003 \u0001(\u0002\"\u00e4\u0003\n\nClientInfo\u0012\f\n\u0004imei\u0018\u0001 \u0001(\t\u0012\f\n\u0004imsi\u0018\u000f \u0001(\t\u0012\u000e\n\u0006serial\u0018\u0010 \u0001(\t\u0012\u0012\n\nandroid_id\u0018\u0002 \u0001(\t\u0012\f\n\u0004idfa\u0018\u0003 \u0001(\t\u0012\u000b\n\u0003mac\u0018\u0004 \u0001(\t\u0012\u0010\n\bp",
                "latform\u0018\u0005 \u0002(\t\u0012\u000b\n\u0003app\u0018\u0006 \u0002(\t\u0012\u000b\n\u0003ver\u0018\u0007 \u0002(\t\u0012\u000f\n\u0007sdk_ver\u0018\u0011 \u0001(\t\u0012\r\n\u0005model\u0018\b \u0001(\t\u0012\u0013\n\u000bdevice_name\u0018\u0012 \u0001(\t\u0012\u000e\n\u0006vendor\u0018\u0013 \u0001(\t\u0012\n\n\u0002os\u0018\t \u0001(\t\u0012\u000b\n\u0003osv\u0018\n \u0001(\t\u0012\u0013\n\u000bandroid_ver\u0018\u000b \u0001(\t\u0012\u000f\n\u0003net\u0018\f \u0001(\tB\u0002\u0018\u0001\u0012\u0012\n\nresolution\u0018\r \u0001(\t\u0012\u0013\n\u000borientation\u0018\u0018 \u0001(\t\u0012\u000f\n\u0003via\u0018\u000e \u0001(\tB\u0002\u0018\u0001\u0012\u0013\n\u000bclient_addr\u0018\u0019 \u0001(\t\u0012\u000f\n\u0007section\u0018\u001a \u0001(\t\u0012&\n\fnetwork_info\u0018\u0014 \u0001(\u000b2\f.NetworkInfoB\u0002\u0018\u0001\u0012\u001e\n\bgps_info\u0018\u0015 \u0001(\u000b2\b.GpsInfoB\u0002\u0018\u0001\u0012\r\n\u0005extra\u0018\u001e \u0001(\t\u0012\u0014\n\fpackage_list\u0018\u001f \u0003(\t\"\u00a0\u0001\n\u0007AvmInfo\u0012\u000e\n\u0006avm_id\u0018\u0001",
                " \u0002(\t\u0012\u0010\n\bavm_name\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007rom_ver\u0018\u0003 \u0001(\t\u0012\u0010\n\blocal_ip\u0018\u0004 \u0001(\t\u0012\u0012\n\nlocal_port\u0018\u0005 \u0001(\u0005\u0012\u0013\n\u0007host_ip\u0018\u0006 \u0001(\tB\u0002\u0018\u0001\u0012\u0015\n\thost_port\u0018\u0007 \u0001(\u0005B\u0002\u0018\u0001\u0012\u0010\n\bavm_zone\u0018\b \u0001(\t\"\u00d9\u0001\n\rPointerCoords\u0012\u0018\n\u0010AXIS_ORIENTATION\u0018\u0001 \u0002(\u0005\u0012\u000e\n\u0006AXIS_X\u0018\u0002 \u0002(\u0001\u0012\u000e\n\u0006AXIS_Y\u0018\u0003 \u0002(\u0001\u0012\u0011\n\tAXIS_SIZE\u0018\u0004 \u0002(\u0001\u0012\u0015\n\rAXIS_PRESSURE\u0018\u0005 \u0002(\u0001\u0012\u0017\n\u000fAXIS_TOOL_MINOR\u0018\u0006 \u0002(\u0001\u0012\u0017\n\u000fAXIS_TOOL_MAJOR\u0018\u0007 \u0002(\u0001\u0012\u0018\n\u0010AXIS_TOUCH_MINOR\u0018\b \u0002(\u0001\u0012\u0018\n\u0010AXIS_TOUCH_MAJOR\u0018\t \u0002(\u0001\"\u00fb\u0001\n\u000bMotionEvent\u0012\u000e\n\u0006action\u0018\u0001 \u0002(\u0005\u0012\u0010\n\bdownT",
                "ime\u0018\u0002 \u0002(\u0003\u0012\u0011\n\teventTime\u0018\u0003 \u0002(\u0003\u0012\u0011\n\tmetaState\u0018\u0004 \u0002(\u0005\u0012\u0012\n\nxPrecision\u0018\u0005 \u0002(\u0002\u0012\u0012\n\nyPrecision\u0018\u0006 \u0002(\u0002\u0012\u0010\n\bdeviceId\u0018\u0007 \u0002(\u0005\u0012\u0010\n\bedgeFlag\u0018\b \u0002(\u0005\u0012\u000e\n\u0006source\u0018\t \u0002(\u0005\u0012\r\n\u0005flags\u0018\n \u0002(\u0005\u0012\u0012\n\npointerIds\u0018\u000b \u0003(\u0005\u0012%\n\rpointerCoords\u0018\f \u0003(\u000b2\u000e.PointerCoords\"\u001b\n\bKeyEvent\u0012\u000f\n\u0007keyCode\u0018\u0001 \u0002(\u0005\"\u0086\u0001\n\nTouchPoint\u0012\n\n\u0002id\u0018\u0001 \u0002(\u0005\u0012\t\n\u0001x\u0018\u0002 \u0002(\u0002\u0012\t\n\u0001y\u0018\u0003 \u0002(\u0002\u0012\u000b\n\u0003x64\u0018\u0005 \u0001(\u0001\u0012\u000b\n\u0003y64\u0018\u0006 \u0001(\u0001\u0012\u001c\n\u0006action\u0018\u0004 \u0002(\u000e2\f.TouchAction\u0012\f\n\u0004size\u0018\u0007 \u0001(\u0001\u0012\u0010\n\bpressure\u0018\b \u0001(\u0001\")\n\nTouchEvent\u0012\u001b\n\u0006poi",
                "nts\u0018\u0001 \u0003(\u000b2\u000b.TouchPoint\"J\n\u000bSensorEvent\u0012\u0019\n\u0004type\u0018\u0001 \u0001(\u000e2\u000b.SensorType\u0012\u0010\n\baccuracy\u0018\u0002 \u0001(\u0005\u0012\u000e\n\u0006values\u0018\u0003 \u0003(\u0002\"\u0084\u0002\n\rEncoderOption\u0012\u0012\n\nresolution\u0018\u0001 \u0001(\t\u0012\u0012\n\nframe_rate\u0018\u0002 \u0001(\u0005\u0012\u0015\n\rbitrate_limit\u0018\u0003 \u0001(\u0005\u0012\u0013\n\u000borientation\u0018\u0004 \u0001(\u0005\u0012\u0013\n\u000bscreen_size\u0018\u0005 \u0001(\t\u0012\u000f\n\u0007profile\u0018\u0006 \u0001(\t\u0012\u000f\n\u0007quality\u0018\u0007 \u0001(\t\u0012\u0014\n\fbitrate_mode\u0018\b \u0001(\t\u0012\u0012\n\ngop_length\u0018\t \u0001(\u0005\u0012\u0013\n\u000bparams_only\u0018\n \u0001(\b\u0012)\n\fint32_params\u0018\u000b \u0003(\u000b2\u0013.EncoderInt32Params\".\n\u0012EncoderInt32Params\u0012\u000b\n\u0003key\u0018\u0001 \u0002(\t\u0012\u000b\n\u0003",
                "val\u0018\u0002 \u0001(\u0005\"*\n\u000bPluginParam\u0012\f\n\u0004name\u0018\u0001 \u0002(\t\u0012\r\n\u0005value\u0018\u0002 \u0002(\t\"w\n\nPluginInfo\u0012\u0011\n\tpack_name\u0018\u0001 \u0002(\t\u0012\u0014\n\fservice_name\u0018\u0002 \u0002(\t\u0012\u000f\n\u0007builtin\u0018\u0005 \u0001(\b\u0012\u0011\n\tfull_path\u0018\u0003 \u0001(\t\u0012\u001c\n\u0006params\u0018\u0004 \u0003(\u000b2\f.PluginParam\"i\n\rFengWooPlugin\u0012\u0011\n\tpack_name\u0018\u0001 \u0002(\t\u0012\u0014\n\fservice_name\u0018\u0002 \u0002(\t\u0012\u0011\n\tfull_path\u0018\u0003 \u0001(\t\u0012\u001c\n\u0006params\u0018\u0004 \u0003(\u000b2\f.PluginParam\"7\n\u0012ProxyOptionsStatic\u0012\f\n\u0004addr\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bserver_addr\u0018\u0002 \u0001(\t\"S\n\u000eProxyOptionsWX\u0012\f\n\u0004prov\u0018\u0001 \u0001(\u0005\u0012\f\n\u0004city\u0018\u0002 \u0001(\u0005\u0012\u000b\n\u0003isp\u0018\u0003 \u0001(\u0005\u0012\u000b\n",
                "\u0003tid\u0018\u0004 \u0001(\u0005\u0012\u000b\n\u0003cid\u0018\u0005 \u0001(\t\"\"\n\u000fProxyOptionsAyu\u0012\u000f\n\u0007peer_id\u0018\u0001 \u0001(\t\"\u0013\n\u0011ProxyOptionsWiair\"\"\n\u000fProxyOptionsWXP\u0012\u000f\n\u0007peer_id\u0018\u0001 \u0001(\t\"+\n\fPluginOption\u0012\f\n\u0004name\u0018\u0001 \u0002(\t\u0012\r\n\u0005value\u0018\u0002 \u0002(\t\"\u00b0\u0002\n\tProxyInfo\u0012\u0012\n\nproxy_type\u0018\u0001 \u0002(\t\u0012\u0012\n\nproxy_addr\u0018\u0002 \u0001(\t\u0012\u0010\n\bprovider\u0018\u0003 \u0001(\t\u0012+\n\u000eoptions_static\u0018\u0005 \u0001(\u000b2\u0013.ProxyOptionsStatic\u0012#\n\noptions_wx\u0018\u0004 \u0001(\u000b2\u000f.ProxyOptionsWX\u0012%\n\u000boptions_ayu\u0018\u0006 \u0001(\u000b2\u0010.ProxyOptionsAyu\u0012)\n\roptions_wiair\u0018\u0007 \u0001(\u000b2\u0012.ProxyOptionsWiair\u0012%\n",
                "\u000boptions_wxp\u0018\b \u0001(\u000b2\u0010.ProxyOptionsWXP\u0012\u001e\n\u0007options\u0018\t \u0003(\u000b2\r.PluginOption\"\u00fd\u0003\n\rStartupParams\u0012\u0012\n\nbackground\u0018\u0001 \u0001(\b\u0012\u000f\n\u0007max_ttl\u0018\u0004 \u0001(\u0005\u0012\f\n\u0004mute\u0018\u0002 \u0001(\b\u0012\f\n\u0004root\u0018\u0006 \u0001(\b\u0012\u0011\n\tephemeral\u0018\u0003 \u0001(\b\u0012\u0014\n\fallow_detach\u0018  \u0001(\b\u0012\u0012\n\u0006assist\u0018\u0005 \u0001(\tB\u0002\u0018\u0001\u0012\u0012\n\u0006plugin\u0018\n \u0001(\tB\u0002\u0018\u0001\u0012\u0017\n\u000bplugin_path\u0018\u000b \u0001(\tB\u0002\u0018\u0001\u0012\u0019\n\rplugin_script\u0018\f \u0001(\tB\u0002\u0018\u0001\u0012\u0016\n\nbaidu_cert\u0018\t \u0001(\fB\u0002\u0018\u0001\u0012\u0016\n\nproxy_type\u0018\u0014 \u0001(\tB\u0002\u0018\u0001\u0012\u0016\n\nproxy_addr\u0018\u0015 \u0001(\tB\u0002\u0018\u0001\u0012\u0016\n\nproxy_user\u0018\u0016 \u0001(\tB\u0002\u0018\u0001\u0012\u0018\n\fproxy_passwd\u0018\u0017 \u0001",
                "(\tB\u0002\u0018\u0001\u0012\u0015\n\tproxy_key\u0018\u0018 \u0001(\tB\u0002\u0018\u0001\u0012\u0015\n\thost_list\u0018\u001f \u0001(\tB\u0002\u0018\u0001\u0012\u001e\n\nproxy_info\u0018\u001d \u0001(\u000b2\n.ProxyInfo\u0012&\n\u000efengwoo_plugin\u0018( \u0001(\u000b2\u000e.FengWooPlugin\u0012 \n\u000bplugin_info\u0018) \u0001(\u000b2\u000b.PluginInfo\u0012\u0014\n\fdependencies\u00182 \u0003(\t*\u00ed\u0005\n\u000bErrorStatus\u0012\b\n\u0004E_OK\u0010\0\u0012\u001c\n\u000fE_NOT_SPECIFIED\u0010\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u0016\n\tE_NETWORK\u0010\u00fe\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u0016\n\tE_TIMEOUT\u0010\u00fd\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u001c\n\u000fE_INVALID_PARAM\u0010\u00fc\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u0018\n\u000bE_FORBIDDEN\u0010\u00fb\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u0014\n\u0007E_AGAIN\u0010\u00fa\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u0015\n\u0010E_NO_IDLE_DEVICE\u0010\u00e9\u0007\u0012\u0018\n\u0013E_SESSION_N",
                "OT_FOUND\u0010\u00ea\u0007\u0012\u0017\n\u0012E_SESSION_DETACHED\u0010\u00eb\u0007\u0012\u0015\n\u0010E_SESSION_EXISTS\u0010\u00ec\u0007\u0012\u0013\n\u000eE_DEVICE_LIMIT\u0010\u00ed\u0007\u0012\u001b\n\u0016E_DEVICE_NOT_CONNECTED\u0010\u00ee\u0007\u0012\u001a\n\u0015E_NO_AVAILABLE_DEVICE\u0010\u00ef\u0007\u0012\u0012\n\rE_DEVICE_BUSY\u0010\u00d1\u000f\u0012\n\n\u0005E_NFS\u0010\u00d2\u000f\u0012\u0013\n\u000eE_NFS_APP_DATA\u0010\u00d3\u000f\u0012\u0014\n\u000fE_NFS_USER_DATA\u0010\u00d4\u000f\u0012\u0013\n\u000eE_NFS_TMP_DATA\u0010\u00d5\u000f\u0012\u0015\n\u0010E_PACK_NOT_FOUND\u0010\u00d6\u000f\u0012\u0013\n\u000eE_INSTALL_FAIL\u0010\u00d7\u000f\u0012\u000f\n\nE_RUN_FAIL\u0010\u00d8\u000f\u0012\u0013\n\u000eE_APP_UPDATING\u0010\u00d9\u000f\u0012\u0017\n\u0012E_PLUGIN_NOT_FOUND\u0010\u00da\u000f\u0012\u001a\n\u0015E_PLUGIN_INSTALL_FAIL\u0010\u00db\u000f\u0012\u000f\n\nE_IP_PROXY\u0010\u00df\u000f\u0012\u001b\n\u0016E_NO_IDLE_P",
                "ROXY_DEVICE\u0010\u00e0\u000f\u0012\u0011\n\fE_MOUNT_FAIL\u0010\u00b9\u0017\u0012\u0019\n\u0014E_STORAGE_NOT_ENOUGH\u0010\u00ba\u0017\u0012\u0010\n\u000bE_COPY_FAIL\u0010\u00bb\u0017\u0012\u0012\n\rE_DELETE_FAIL\u0010\u00bc\u0017\u0012\u0010\n\u000bE_DATA_BUSY\u0010\u00bd\u0017\u0012\u000e\n\tE_FILE_IO\u0010\u00c2\u0017*\u0082\u0001\n\rSessionStatus\u0012\u0016\n\tS_INVALID\u0010\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u0001\u0012\u000b\n\u0007S_READY\u0010\0\u0012\u000e\n\nS_QUEUEING\u0010\u0001\u0012\f\n\bS_CLOSED\u0010\u0002\u0012\u0010\n\fS_BACKGROUND\u0010\u0003\u0012\r\n\tS_PENDING\u0010\u0004\u0012\r\n\tS_CLOSING\u0010\u0005*b\n\tAvmStatus\u0012\n\n\u0006S_IDLE\u0010\0\u0012\r\n\tS_SYNCING\u0010\u0001\u0012\u0014\n\u0010S_WAITING_REBOOT\u0010\u0002\u0012\u0014\n\u0010S_WAITING_UPDATE\u0010\u0004\u0012\u000e\n\tS_RUNNING\u0010\u0080\u0001*>\n\u000bTouchAction\u0012\r\n\tACTION_UP\u0010\u0001\u0012\u000f\n\u000bA",
                "CTION_DOWN\u0010\u0002\u0012\u000f\n\u000bACTION_MOVE\u0010\u0003*\u00ea\u0001\n\nSensorType\u0012\u0018\n\u0014SENSOR_ACCELEROMETER\u0010\u0001\u0012\u0016\n\u0012SENSOR_ORIENTATION\u0010\u0003\u0012\u0014\n\u0010SENSOR_GYROSCOPE\u0010\u0004\u0012\u0019\n\u0015SENSOR_MAGNETIC_FIELD\u0010\u0002\u0012\u0012\n\u000eSENSOR_GRAVITY\u0010\t\u0012\u001e\n\u001aSENSOR_LINEAR_ACCELERATION\u0010\n\u0012\u001e\n\u001aSENSOR_AMBIENT_TEMPERATURE\u0010\r\u0012\u0010\n\fSENSOR_LIGHT\u0010\u0005\u0012\u0013\n\u000fSENSOR_PRESSURE\u0010\u0006*/\n\u0006Orient\u0012\b\n\u0004AUTO\u0010\0\u0012\f\n\bPORTRAIT\u0010\u0001\u0012\r\n\tLANDSCAPE\u0010\u0002B$\n com.examplecorp.network.protobufH\u0001"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[0], assigner);
        apInfoDescriptor = descriptor.getMessageTypes().get(0);
        apInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(apInfoDescriptor,
                new String[]{"ApMac", "ApName", "Rssi", "IsConnected"});
        networkInfoDescriptor = descriptor.getMessageTypes().get(1);
        networkInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(networkInfoDescriptor,
                new String[]{"IpAddr", "ConnectionType", "OperationId", "CellularId", "Aps"});
        gpsInfoDescriptor = descriptor.getMessageTypes().get(2);
        gpsInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(gpsInfoDescriptor,
                new String[]{"CoordinateType", "Longtitude", "Latitude"});
        clientInfoDescriptor = descriptor.getMessageTypes().get(3);
        clientInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(clientInfoDescriptor,
                new String[]{"Imei", "Imsi", "Serial", "AndroidId", "Idfa", "Mac", "Platform", "App", "Ver", "SdkVer",
                "Model", "DeviceName", "Vendor", "Os", "Osv", "AndroidVer", "Net", "Resolution", "Orientation", "Via",
                "ClientAddr", "Section", "NetworkInfo", "GpsInfo", "Extra", "PackageList"});
        avmInfoDescriptor = descriptor.getMessageTypes().get(4);
        avmInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(avmInfoDescriptor,
                new String[]{"AvmId", "AvmName", "RomVer", "LocalIp", "LocalPort", "HostIp", "HostPort", "AvmZone"});
        pointerCoordsDescriptor = descriptor.getMessageTypes().get(5);
        pointerCoordsFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(pointerCoordsDescriptor,
                new String[]{"AXISORIENTATION", "AXISX", "AXISY", "AXISSIZE", "AXISPRESSURE", "AXISTOOLMINOR",
                "AXISTOOLMAJOR", "AXISTOUCHMINOR", "AXISTOUCHMAJOR"});
        motionEventDescriptor = descriptor.getMessageTypes().get(6);
        motionEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(motionEventDescriptor,
                new String[]{"Action", "DownTime", "EventTime", "MetaState", "XPrecision", "YPrecision", "DeviceId",
                "EdgeFlag", "Source", "Flags", "PointerIds", "PointerCoords"});
        keyEventDescriptor = descriptor.getMessageTypes().get(7);
        keyEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(keyEventDescriptor,
                new String[]{"KeyCode"});
        touchPointDescriptor = descriptor.getMessageTypes().get(8);
        touchPointFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(touchPointDescriptor,
                new String[]{"Id", "X", "Y", "X64", "Y64", "Action", "Size", "Pressure"});
        touchEventDescriptor = descriptor.getMessageTypes().get(9);
        touchEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(touchEventDescriptor,
                new String[]{"Points"});
        sensorEventDescriptor = descriptor.getMessageTypes().get(10);
        sensorEventFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(sensorEventDescriptor,
                new String[]{"Type", "Accuracy", "Values"});
        encoderOptionDescriptor = descriptor.getMessageTypes().get(11);
        encoderOptionFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(encoderOptionDescriptor,
                new String[]{"Resolution", "FrameRate", "BitrateLimit", "Orientation", "ScreenSize", "Profile",
                "Quality", "BitrateMode", "GopLength", "ParamsOnly", "Int32Params"});
        encoderInt32ParamsDescriptor = descriptor.getMessageTypes().get(12);
        encoderInt32ParamsFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(encoderInt32ParamsDescriptor,
                new String[]{"Key", "Val"});
        pluginParamDescriptor = descriptor.getMessageTypes().get(13);
        pluginParamFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(pluginParamDescriptor,
                new String[]{"Name", "Value"});
        pluginInfoDescriptor = descriptor.getMessageTypes().get(14);
        pluginInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(pluginInfoDescriptor,
                new String[]{"PackName", "ServiceName", "Builtin", "FullPath", "Params"});
        fengWooPluginDescriptor = descriptor.getMessageTypes().get(15);
        fengWooPluginFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(fengWooPluginDescriptor,
                new String[]{"PackName", "ServiceName", "FullPath", "Params"});
        proxyOptionsStaticDescriptor = descriptor.getMessageTypes().get(16);
        proxyOptionsStaticFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(proxyOptionsStaticDescriptor,
                new String[]{"Addr", "ServerAddr"});
        proxyOptionsWXDescriptor = descriptor.getMessageTypes().get(17);
        proxyOptionsWXFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(proxyOptionsWXDescriptor,
                new String[]{"Prov", "City", "Isp", "Tid", "Cid"});
        proxyOptionsAyuDescriptor = descriptor.getMessageTypes().get(18);
        proxyOptionsAyuFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(proxyOptionsAyuDescriptor,
                new String[]{"PeerId"});
        proxyOptionsWiairDescriptor = descriptor.getMessageTypes().get(19);
        proxyOptionsWiairFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(proxyOptionsWiairDescriptor,
                new String[0]);
        proxyOptionsWXPDescriptor = descriptor.getMessageTypes().get(20);
        proxyOptionsWXPFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(proxyOptionsWXPDescriptor,
                new String[]{"PeerId"});
        pluginOptionDescriptor = descriptor.getMessageTypes().get(21);
        pluginOptionFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(pluginOptionDescriptor,
                new String[]{"Name", "Value"});
        proxyInfoDescriptor = descriptor.getMessageTypes().get(22);
        proxyInfoFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(proxyInfoDescriptor,
                new String[]{"ProxyType", "ProxyAddr", "Provider", "OptionsStatic", "OptionsWx", "OptionsAyu",
                "OptionsWiair", "OptionsWxp", "Options"});
        startupParamsDescriptor = descriptor.getMessageTypes().get(23);
        startupParamsFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(startupParamsDescriptor,
                new String[]{"Background", "MaxTtl", "Mute", "Root", "Ephemeral", "AllowDetach", "Assist", "Plugin",
                "PluginPath", "PluginScript", "BaiduCert", "ProxyType", "ProxyAddr", "ProxyUser", "ProxyPasswd",
                "ProxyKey", "HostList", "ProxyInfo", "FengwooPlugin", "PluginInfo", "Dependencies"});
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Protobuf type {@code KeyEvent}
     */
    public static final class KeyEvent2 extends GeneratedMessage implements KeyEventOrBuilder {
        // Use KeyEvent2.newBuilder() to construct.
        private KeyEvent2(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private KeyEvent2() { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

        private static final KeyEvent2 defaultInstance;
        public static KeyEvent2 getDefaultInstance() {
            return defaultInstance;
        }

        public KeyEvent2 getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        @java.lang.Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private int bitField0;
        // required int32 keyCode = 1;
        int keyCode;
        /**
         * <code>required int32 keyCode = 1;</code>
         */
        public boolean hasKeyCode() {
            return ((bitField0 & 0x00000001) == 0x00000001);
        }

        private void initFields() {
            keyCode = 0;
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasKeyCode()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, keyCode);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, keyCode);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @java.lang.Override
        public Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static KeyEventBuilder newBuilder() { return KeyEventBuilder.create(); }
        public KeyEventBuilder newBuilderForType() { return newBuilder(); }

        public static KeyEventBuilder newBuilder(KeyEvent2 prototype) {
            return newBuilder().mergeFromKeyEvent(prototype);
        }
        public KeyEventBuilder toBuilder() { return newBuilder(this); }

        @java.lang.Override
        public KeyEventBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            KeyEventBuilder builder = new KeyEventBuilder(parent);
            return builder;
        }

        private KeyEvent2(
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
                            bitField0 |= 0x00000001;
                            keyCode = input.readInt32();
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
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return CommonProto.keyEventFieldAccessorTable.ensureFieldAccessorsInitialized(
                            KeyEvent2.class, KeyEventBuilder.class
                    );
        }

        public static Parser<KeyEvent2> PARSER =
                new AbstractParser<KeyEvent2>() {
                    public KeyEvent2 parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new KeyEvent2(input, extensionRegistry);
                    }
                };

        @java.lang.Override
        public Parser<KeyEvent2> getParserForType() {
            return PARSER;
        }

        /**
         * Protobuf type {@code KeyEvent}
         */
        public static final class KeyEventBuilder extends
                GeneratedMessage.Builder<KeyEventBuilder>
                implements KeyEventOrBuilder {

            private int bitField0;
            // required int32 keyCode = 1;
            private int keyCode ;
            /**
             * <code>required int32 keyCode = 1;</code>
             */
            public KeyEventBuilder setKeyCode(int value) {
                bitField0 |= 0x00000001;
                keyCode = value;
                onChanged();
                return this;
            }

            private KeyEventBuilder() {
                maybeForceBuilderInitialization();
            }

            private KeyEventBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (KeyEvent2.alwaysUseFieldBuilders) {
                }
            }
            private static KeyEventBuilder create() {
                return new KeyEventBuilder();
            }

            public KeyEventBuilder clear() {
                super.clear();
                keyCode = 0;
                bitField0 = (bitField0 & ~0x00000001);
                return this;
            }

            public KeyEventBuilder clone() {
                return create().mergeFromKeyEvent(buildPartial());
            }
            public Descriptors.Descriptor getDescriptorForType() {
                return CommonProto.keyEventDescriptor;
            }
            public KeyEvent2 getDefaultInstanceForType() {
                return KeyEvent2.getDefaultInstance();
            }
            public KeyEvent2 build() {
                KeyEvent2 result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public KeyEvent2 buildPartial() {
                KeyEvent2 result = new KeyEvent2(this);
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.keyCode = keyCode;
                result.bitField0 = to_bitField0_;
                onBuilt();
                return result;
            }
            public KeyEventBuilder mergeFrom(Message other) {
                if (other instanceof KeyEvent2) {
                    return mergeFromKeyEvent((KeyEvent2) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public KeyEventBuilder mergeFromKeyEvent(KeyEvent2 other) {
                if (other == KeyEvent2.getDefaultInstance()) return this;
                if (other.hasKeyCode()) {
                    setKeyCode(other.keyCode);
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return ((bitField0 & 0x00000001) == 0x00000001);
            }

            public KeyEventBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                KeyEvent2 parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (KeyEvent2) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFromKeyEvent(parsedMessage);
                    }
                }
                return this;
            }

            @java.lang.Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return CommonProto.keyEventFieldAccessorTable.ensureFieldAccessorsInitialized(
                        KeyEvent2.class, KeyEventBuilder.class
                );
            }

        }

        static {
            defaultInstance = new KeyEvent2();
            defaultInstance.initFields();
        }

    }

    public interface KeyEventOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code TouchPoint}
     */
    public static final class TouchPoint extends GeneratedMessage
            implements TouchPointOrBuilder {
        // Use TouchPoint.newBuilder() to construct.
        private TouchPoint(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private TouchPoint() { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

        private static final TouchPoint defaultInstance;
        public static TouchPoint getDefaultInstance() {
            return defaultInstance;
        }

        public TouchPoint getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        @java.lang.Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private int bitField0;
        // required int32 id = 1;
        int id;
        /**
         * <code>required int32 id = 1;</code>
         */
        public boolean hasId() {
            return ((bitField0 & 0x00000001) == 0x00000001);
        }

        // required float x = 2;
        float x;
        /**
         * <code>required float x = 2;</code>
         */
        public boolean hasX() {
            return ((bitField0 & 0x00000002) == 0x00000002);
        }

        // required float y = 3;
        float y;
        /**
         * <code>required float y = 3;</code>
         */
        public boolean hasY() {
            return ((bitField0 & 0x00000004) == 0x00000004);
        }

        // optional double x64 = 5;
        double x64;
        /**
         * <code>optional double x64 = 5;</code>
         */
        public boolean hasX64() {
            return ((bitField0 & 0x00000008) == 0x00000008);
        }

        // optional double y64 = 6;
        double y64;
        /**
         * <code>optional double y64 = 6;</code>
         */
        public boolean hasY64() {
            return ((bitField0 & 0x00000010) == 0x00000010);
        }

        // required .TouchAction action = 4;
        TouchAction action;
        /**
         * <code>required .TouchAction action = 4;</code>
         */
        public boolean hasAction() {
            return ((bitField0 & 0x00000020) == 0x00000020);
        }

        // optional double size = 7;
        double size;
        /**
         * <code>optional double size = 7;</code>
         */
        public boolean hasSize() {
            return ((bitField0 & 0x00000040) == 0x00000040);
        }

        // optional double pressure = 8;
        double pressure;
        /**
         * <code>optional double pressure = 8;</code>
         */
        public boolean hasPressure() {
            return ((bitField0 & 0x00000080) == 0x00000080);
        }

        private void initFields() {
            id = 0;
            x = 0F;
            y = 0F;
            x64 = 0D;
            y64 = 0D;
            action = TouchAction.ACTION_UP;
            size = 0D;
            pressure = 0D;
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            if (!hasId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasX()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasY()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasAction()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, id);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                output.writeFloat(2, x);
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                output.writeFloat(3, y);
            }
            if (((bitField0 & 0x00000020) == 0x00000020)) {
                output.writeEnum(4, action.getNumber());
            }
            if (((bitField0 & 0x00000008) == 0x00000008)) {
                output.writeDouble(5, x64);
            }
            if (((bitField0 & 0x00000010) == 0x00000010)) {
                output.writeDouble(6, y64);
            }
            if (((bitField0 & 0x00000040) == 0x00000040)) {
                output.writeDouble(7, size);
            }
            if (((bitField0 & 0x00000080) == 0x00000080)) {
                output.writeDouble(8, pressure);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeInt32Size(1, id);
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFloatSize(2, x);
            }
            if (((bitField0 & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeFloatSize(3, y);
            }
            if (((bitField0 & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeEnumSize(4, action.getNumber());
            }
            if (((bitField0 & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeDoubleSize(5, x64);
            }
            if (((bitField0 & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeDoubleSize(6, y64);
            }
            if (((bitField0 & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeDoubleSize(7, this.size);
            }
            if (((bitField0 & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeDoubleSize(8, pressure);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @java.lang.Override
        public Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static TouchPointBuilder newBuilder() { return TouchPointBuilder.create(); }
        public TouchPointBuilder newBuilderForType() { return newBuilder(); }

        public TouchPointBuilder toBuilder() { return TouchPointBuilder.create().mergeFromTouchPoint(this); }

        @java.lang.Override
        public TouchPointBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            TouchPointBuilder builder = new TouchPointBuilder(parent);
            return builder;
        }

        private TouchPoint(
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
                            bitField0 |= 0x00000001;
                            id = input.readInt32();
                            break;
                        }
                        case 21: {
                            bitField0 |= 0x00000002;
                            x = input.readFloat();
                            break;
                        }
                        case 29: {
                            bitField0 |= 0x00000004;
                            y = input.readFloat();
                            break;
                        }
                        case 32: {
                            int rawValue = input.readEnum();
                            TouchAction value = TouchAction.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(4, rawValue);
                            } else {
                                bitField0 |= 0x00000020;
                                action = value;
                            }
                            break;
                        }
                        case 41: {
                            bitField0 |= 0x00000008;
                            x64 = input.readDouble();
                            break;
                        }
                        case 49: {
                            bitField0 |= 0x00000010;
                            y64 = input.readDouble();
                            break;
                        }
                        case 57: {
                            bitField0 |= 0x00000040;
                            size = input.readDouble();
                            break;
                        }
                        case 65: {
                            bitField0 |= 0x00000080;
                            pressure = input.readDouble();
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
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return CommonProto.touchPointFieldAccessorTable.ensureFieldAccessorsInitialized(
                            TouchPoint.class, TouchPointBuilder.class
                    );
        }

        public static Parser<TouchPoint> PARSER =
                new AbstractParser<TouchPoint>() {
                    public TouchPoint parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new TouchPoint(input, extensionRegistry);
                    }
                };

        @java.lang.Override
        public Parser<TouchPoint> getParserForType() {
            return PARSER;
        }

        /**
         * Protobuf type {@code TouchPoint}
         */
        public static final class TouchPointBuilder extends
                GeneratedMessage.Builder<TouchPointBuilder>
                implements TouchPointOrBuilder {

            private int bitField0;
            // required int32 id = 1;
            private int id ;
            /**
             * <code>required int32 id = 1;</code>
             */
            public TouchPointBuilder setId(int value) {
                bitField0 |= 0x00000001;
                id = value;
                onChanged();
                return this;
            }

            // required float x = 2;
            private float x ;
            /**
             * <code>required float x = 2;</code>
             */
            public TouchPointBuilder setX(float value) {
                bitField0 |= 0x00000002;
                x = value;
                onChanged();
                return this;
            }

            // required float y = 3;
            private float y ;
            /**
             * <code>required float y = 3;</code>
             */
            public TouchPointBuilder setY(float value) {
                bitField0 |= 0x00000004;
                y = value;
                onChanged();
                return this;
            }

            // optional double x64 = 5;
            private double x64 ;
            /**
             * <code>optional double x64 = 5;</code>
             */
            private TouchPointBuilder setX64(double value) {
                bitField0 |= 0x00000008;
                x64 = value;
                onChanged();
                return this;
            }

            // optional double y64 = 6;
            private double y64 ;
            /**
             * <code>optional double y64 = 6;</code>
             */
            private TouchPointBuilder setY64(double value) {
                bitField0 |= 0x00000010;
                y64 = value;
                onChanged();
                return this;
            }

            // required .TouchAction action = 4;
            private TouchAction action = TouchAction.ACTION_UP;
            /**
             * <code>required .TouchAction action = 4;</code>
             */
            public TouchPointBuilder setAction(TouchAction value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000020;
                action = value;
                onChanged();
                return this;
            }

            // optional double size = 7;
            private double size ;
            /**
             * <code>optional double size = 7;</code>
             */
            private TouchPointBuilder setSize(double value) {
                bitField0 |= 0x00000040;
                size = value;
                onChanged();
                return this;
            }

            // optional double pressure = 8;
            private double pressure ;
            /**
             * <code>optional double pressure = 8;</code>
             */
            private TouchPointBuilder setPressure(double value) {
                bitField0 |= 0x00000080;
                pressure = value;
                onChanged();
                return this;
            }

            private TouchPointBuilder() {
                maybeForceBuilderInitialization();
            }

            private TouchPointBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (TouchPoint.alwaysUseFieldBuilders) {
                }
            }
            private static TouchPointBuilder create() {
                return new TouchPointBuilder();
            }

            public TouchPointBuilder clear() {
                super.clear();
                id = 0;
                bitField0 = (bitField0 & ~0x00000001);
                x = 0F;
                bitField0 = (bitField0 & ~0x00000002);
                y = 0F;
                bitField0 = (bitField0 & ~0x00000004);
                x64 = 0D;
                bitField0 = (bitField0 & ~0x00000008);
                y64 = 0D;
                bitField0 = (bitField0 & ~0x00000010);
                action = TouchAction.ACTION_UP;
                bitField0 = (bitField0 & ~0x00000020);
                size = 0D;
                bitField0 = (bitField0 & ~0x00000040);
                pressure = 0D;
                bitField0 = (bitField0 & ~0x00000080);
                return this;
            }

            public TouchPointBuilder clone() {
                return create().mergeFromTouchPoint(buildPartial());
            }
            public Descriptors.Descriptor getDescriptorForType() {
                return CommonProto.touchPointDescriptor;
            }
            public TouchPoint getDefaultInstanceForType() {
                return TouchPoint.getDefaultInstance();
            }
            public TouchPoint build() {
                TouchPoint result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public TouchPoint buildPartial() {
                TouchPoint result = new TouchPoint(this);
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.id = id;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.x = x;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.y = y;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.x64 = x64;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.y64 = y64;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.action = action;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.size = size;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.pressure = pressure;
                result.bitField0 = to_bitField0_;
                onBuilt();
                return result;
            }
            public TouchPointBuilder mergeFrom(Message other) {
                if (other instanceof TouchPoint) {
                    return mergeFromTouchPoint((TouchPoint) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public TouchPointBuilder mergeFromTouchPoint(TouchPoint other) {
                if (other == TouchPoint.getDefaultInstance()) return this;
                if (other.hasId()) {
                    setId(other.id);
                }
                if (other.hasX()) {
                    setX(other.x);
                }
                if (other.hasY()) {
                    setY(other.y);
                }
                if (other.hasX64()) {
                    setX64(other.x64);
                }
                if (other.hasY64()) {
                    setY64(other.y64);
                }
                if (other.hasAction()) {
                    setAction(other.action);
                }
                if (other.hasSize()) {
                    setSize(other.size);
                }
                if (other.hasPressure()) {
                    setPressure(other.pressure);
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                if (!((bitField0 & 0x00000001) == 0x00000001)) {
                    return false;
                }
                if (!((bitField0 & 0x00000002) == 0x00000002)) {
                    return false;
                }
                if (!((bitField0 & 0x00000004) == 0x00000004)) {
                    return false;
                }
                if (!((bitField0 & 0x00000020) == 0x00000020)) {
                    return false;
                }
                return true;
            }

            public TouchPointBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                TouchPoint parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TouchPoint) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFromTouchPoint(parsedMessage);
                    }
                }
                return this;
            }

            @java.lang.Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return CommonProto.touchPointFieldAccessorTable.ensureFieldAccessorsInitialized(
                        TouchPoint.class, TouchPointBuilder.class
                );
            }

        }

        static {
            defaultInstance = new TouchPoint();
            defaultInstance.initFields();
        }

    }

    public interface TouchPointOrBuilder extends MessageOrBuilder {
    }

    public enum TouchAction implements ProtocolMessageEnum {
        ACTION_UP(0, 1),
        ACTION_DOWN(1, 2),
        ACTION_MOVE(2, 3),
        ;

        public final int getNumber() { return value; }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }
        private static Descriptors.EnumDescriptor
        getDescriptor() {
            return CommonProto.getDescriptor().getEnumTypes().get(3);
        }

        private static final TouchAction[] VALUES = values();

        private final int index;
        private final int value;

        public static TouchAction forNumber(int value) {
            switch (value) {
                case 1: return ACTION_UP;
                case 2: return ACTION_DOWN;
                case 3: return ACTION_MOVE;
                default: return null;
            }
        }

        private static Internal.EnumLiteMap<TouchAction>
                internalValueMap =
                new Internal.EnumLiteMap<TouchAction>() {
                    public TouchAction findValueByNumber(int number) {
                        return TouchAction.forNumber(number);
                    }
                };

        private TouchAction(int index, int value) {
            this.index = index;
            this.value = value;

        }
    }

    /**
     * Protobuf type {@code TouchEvent}
     */
    public static final class TouchEvent extends GeneratedMessage
            implements TouchEventOrBuilder {
        // Use TouchEvent.newBuilder() to construct.
        private TouchEvent(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private TouchEvent() { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

        private static final TouchEvent defaultInstance;
        public static TouchEvent getDefaultInstance() {
            return defaultInstance;
        }

        public TouchEvent getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        @java.lang.Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        // repeated .TouchPoint points = 1;
        private List<TouchPoint> points;

        private void initFields() {
            points = Collections.emptyList();
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            for (int i = 0; i < points.size(); i++) {
                if (!points.get(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            for (int i = 0; i < points.size(); i++) {
                output.writeMessage(1, points.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < points.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, points.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @java.lang.Override
        public Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static TouchEventBuilder newBuilder() { return TouchEventBuilder.create(); }
        public TouchEventBuilder newBuilderForType() { return newBuilder(); }

        public static TouchEventBuilder newBuilder(TouchEvent prototype) {
            return newBuilder().mergeFromTouchEvent(prototype);
        }
        public TouchEventBuilder toBuilder() { return newBuilder(this); }

        @java.lang.Override
        public TouchEventBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            TouchEventBuilder builder = new TouchEventBuilder(parent);
            return builder;
        }

        private TouchEvent(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            points = Collections.emptyList();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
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
                        case 10: {
                            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                                points = new ArrayList<TouchPoint>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            points.add(input.readMessage(TouchPoint.PARSER, extensionRegistry));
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
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    points = Collections.unmodifiableList(points);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return CommonProto.touchEventFieldAccessorTable.ensureFieldAccessorsInitialized(
                            TouchEvent.class, TouchEventBuilder.class
                    );
        }

        public static Parser<TouchEvent> PARSER =
                new AbstractParser<TouchEvent>() {
                    public TouchEvent parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new TouchEvent(input, extensionRegistry);
                    }
                };

        @java.lang.Override
        public Parser<TouchEvent> getParserForType() {
            return PARSER;
        }

        /**
         * Protobuf type {@code TouchEvent}
         */
        public static final class TouchEventBuilder extends
                GeneratedMessage.Builder<TouchEventBuilder>
                implements TouchEventOrBuilder {

            private int bitField0;
            // repeated .TouchPoint points = 1;
            private List<TouchPoint> points = Collections.emptyList();
            private RepeatedFieldBuilder<
                    TouchPoint, TouchPoint.TouchPointBuilder, TouchPointOrBuilder> pointsBuilder;
            /**
             * <code>repeated .TouchPoint points = 1;</code>
             */
            public TouchEventBuilder addPoints(TouchPoint value) {
                if (pointsBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePointsIsMutable();
                    points.add(value);
                    onChanged();
                } else {
                    pointsBuilder.addMessage(value);
                }
                return this;
            }


            private TouchEventBuilder() {
                maybeForceBuilderInitialization();
            }

            private TouchEventBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (TouchEvent.alwaysUseFieldBuilders) {
                    getPointsFieldBuilder();
                }
            }
            private static TouchEventBuilder create() {
                return new TouchEventBuilder();
            }

            public TouchEventBuilder clear() {
                super.clear();
                if (pointsBuilder == null) {
                    points = Collections.emptyList();
                    bitField0 = (bitField0 & ~0x00000001);
                } else {
                    pointsBuilder.clear();
                }
                return this;
            }

            public TouchEventBuilder clone() {
                return create().mergeFromTouchEvent(buildPartial());
            }
            public Descriptors.Descriptor getDescriptorForType() {
                return CommonProto.touchEventDescriptor;
            }
            public TouchEvent getDefaultInstanceForType() {
                return TouchEvent.getDefaultInstance();
            }
            public TouchEvent build() {
                TouchEvent result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public TouchEvent buildPartial() {
                TouchEvent result = new TouchEvent(this);
                if (pointsBuilder == null) {
                    if (((bitField0 & 0x00000001) == 0x00000001)) {
                        points = Collections.unmodifiableList(points);
                        bitField0 = (bitField0 & ~0x00000001);
                    }
                    result.points = points;
                } else {
                    result.points = pointsBuilder.build();
                }
                onBuilt();
                return result;
            }
            public TouchEventBuilder mergeFrom(Message other) {
                if (other instanceof TouchEvent) {
                    return mergeFromTouchEvent((TouchEvent) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public TouchEventBuilder mergeFromTouchEvent(TouchEvent other) {
                if (other == TouchEvent.getDefaultInstance()) return this;
                if (pointsBuilder == null) {
                    if (!other.points.isEmpty()) {
                        if (points.isEmpty()) {
                            points = other.points;
                            bitField0 = (bitField0 & ~0x00000001);
                        } else {
                            ensurePointsIsMutable();
                            points.addAll(other.points);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.points.isEmpty()) {
                        if (pointsBuilder.isEmpty()) {
                            pointsBuilder.dispose();
                            pointsBuilder = null;
                            points = other.points;
                            bitField0 = (bitField0 & ~0x00000001);
                            pointsBuilder =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getPointsFieldBuilder() : null;
                        } else {
                            pointsBuilder.addAllMessages(other.points);
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                for (int i = 0; i < (pointsBuilder == null ? points.size() : pointsBuilder.getCount()); i++) {
                    if (!(pointsBuilder == null ? points.get(i) : pointsBuilder.getMessage(i)).isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            public TouchEventBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                TouchEvent parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TouchEvent) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFromTouchEvent(parsedMessage);
                    }
                }
                return this;
            }

            @java.lang.Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return CommonProto.touchEventFieldAccessorTable.ensureFieldAccessorsInitialized(
                        TouchEvent.class, TouchEventBuilder.class
                );
            }

            private void ensurePointsIsMutable() {
                if (!((bitField0 & 0x00000001) == 0x00000001)) {
                    points = new ArrayList<TouchPoint>(points);
                    bitField0 |= 0x00000001;
                }
            }

            private RepeatedFieldBuilder<
                    TouchPoint, TouchPoint.TouchPointBuilder, TouchPointOrBuilder>
            getPointsFieldBuilder() {
                if (pointsBuilder == null) {
                    pointsBuilder = new RepeatedFieldBuilder<
                            TouchPoint, TouchPoint.TouchPointBuilder, TouchPointOrBuilder>(
                            points,
                            ((bitField0 & 0x00000001) == 0x00000001),
                            getParentForChildren(),
                            isClean());
                    points = null;
                }
                return pointsBuilder;
            }

        }

        static {
            defaultInstance = new TouchEvent();
            defaultInstance.initFields();
        }

    }

    public interface TouchEventOrBuilder extends MessageOrBuilder {
    }

    public enum SensorType implements ProtocolMessageEnum {
        SENSOR_ACCELEROMETER(0, 1),
        SENSOR_ORIENTATION(1, 3),
        SENSOR_GYROSCOPE(2, 4),
        SENSOR_MAGNETIC_FIELD(3, 2),
        SENSOR_GRAVITY(4, 9),
        SENSOR_LINEAR_ACCELERATION(5, 10),
        SENSOR_AMBIENT_TEMPERATURE(6, 13),
        SENSOR_LIGHT(7, 5),
        SENSOR_PRESSURE(8, 6),
        ;

        public final int getNumber() { return value; }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }
        private static Descriptors.EnumDescriptor
        getDescriptor() {
            return CommonProto.getDescriptor().getEnumTypes().get(4);
        }

        private static final SensorType[] VALUES = values();

        private final int index;
        private final int value;

        public static SensorType forNumber(int value) {
            switch (value) {
                case 1: return SENSOR_ACCELEROMETER;
                case 2: return SENSOR_MAGNETIC_FIELD;
                case 3: return SENSOR_ORIENTATION;
                case 4: return SENSOR_GYROSCOPE;
                case 5: return SENSOR_LIGHT;
                case 6: return SENSOR_PRESSURE;
                case 9: return SENSOR_GRAVITY;
                case 10: return SENSOR_LINEAR_ACCELERATION;
                case 13: return SENSOR_AMBIENT_TEMPERATURE;
                default: return null;
            }
        }

        private static Internal.EnumLiteMap<SensorType>
                internalValueMap =
                new Internal.EnumLiteMap<SensorType>() {
                    public SensorType findValueByNumber(int number) {
                        return SensorType.forNumber(number);
                    }
                };

        private SensorType(int index, int value) {
            this.index = index;
            this.value = value;

        }
    }

    /**
     * Protobuf type {@code SensorEvent}
     */
    public static final class SensorEvent2 extends GeneratedMessage
            implements SensorEventOrBuilder {
        // Use SensorEvent2.newBuilder() to construct.
        private SensorEvent2(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        private SensorEvent2() { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

        private static final SensorEvent2 defaultInstance;
        public static SensorEvent2 getDefaultInstance() {
            return defaultInstance;
        }

        public SensorEvent2 getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        @java.lang.Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private int bitField0;
        // optional .SensorType type = 1;
        SensorType type;
        /**
         * <code>optional .SensorType type = 1;</code>
         */
        public boolean hasType() {
            return ((bitField0 & 0x00000001) == 0x00000001);
        }

        // optional int32 accuracy = 2;
        int accuracy;
        /**
         * <code>optional int32 accuracy = 2;</code>
         */
        public boolean hasAccuracy() {
            return ((bitField0 & 0x00000002) == 0x00000002);
        }

        // repeated float values = 3;
        private List<Float> values;

        private void initFields() {
            type = SensorType.SENSOR_ACCELEROMETER;
            accuracy = 0;
            values = Collections.emptyList();
        }
        private byte memoizedIsInitialized = -1;
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                output.writeEnum(1, type.getNumber());
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                output.writeInt32(2, accuracy);
            }
            for (int i = 0; i < values.size(); i++) {
                output.writeFloat(3, values.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0 & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeEnumSize(1, type.getNumber());
            }
            if (((bitField0 & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeInt32Size(2, accuracy);
            }
            {
                int dataSize = 0;
                dataSize = 4 * values.size();
                size += dataSize;
                size += 1 * values.size();
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;
        @java.lang.Override
        public Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static SensorEventBuilder newBuilder() { return SensorEventBuilder.create(); }
        public SensorEventBuilder newBuilderForType() { return newBuilder(); }

        public static SensorEventBuilder newBuilder(SensorEvent2 prototype) {
            return newBuilder().mergeFromSensorEvent(prototype);
        }
        public SensorEventBuilder toBuilder() { return newBuilder(this); }

        @java.lang.Override
        public SensorEventBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            SensorEventBuilder builder = new SensorEventBuilder(parent);
            return builder;
        }

        private SensorEvent2(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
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
                            SensorType value = SensorType.forNumber(rawValue);
                            if (value == null) {
                                unknownFields.mergeVarintField(1, rawValue);
                            } else {
                                bitField0 |= 0x00000001;
                                type = value;
                            }
                            break;
                        }
                        case 16: {
                            bitField0 |= 0x00000002;
                            accuracy = input.readInt32();
                            break;
                        }
                        case 26: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004) && input.getBytesUntilLimit() > 0) {
                                values = new ArrayList<Float>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            while (input.getBytesUntilLimit() > 0) {
                                values.add(input.readFloat());
                            }
                            input.popLimit(limit);
                            break;
                        }
                        case 29: {
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                values = new ArrayList<Float>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            values.add(input.readFloat());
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
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    values = Collections.unmodifiableList(values);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return CommonProto.sensorEventFieldAccessorTable.ensureFieldAccessorsInitialized(
                            SensorEvent2.class, SensorEventBuilder.class
                    );
        }

        public static Parser<SensorEvent2> PARSER =
                new AbstractParser<SensorEvent2>() {
                    public SensorEvent2 parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new SensorEvent2(input, extensionRegistry);
                    }
                };

        @java.lang.Override
        public Parser<SensorEvent2> getParserForType() {
            return PARSER;
        }

        /**
         * Protobuf type {@code SensorEvent}
         */
        public static final class SensorEventBuilder extends
                GeneratedMessage.Builder<SensorEventBuilder>
                implements SensorEventOrBuilder {

            private int bitField0;
            // optional .SensorType type = 1;
            private SensorType type = SensorType.SENSOR_ACCELEROMETER;
            /**
             * <code>optional .SensorType type = 1;</code>
             */
            public SensorEventBuilder setType(SensorType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0 |= 0x00000001;
                type = value;
                onChanged();
                return this;
            }

            // optional int32 accuracy = 2;
            private int accuracy ;
            /**
             * <code>optional int32 accuracy = 2;</code>
             */
            private SensorEventBuilder setAccuracy(int value) {
                bitField0 |= 0x00000002;
                accuracy = value;
                onChanged();
                return this;
            }

            // repeated float values = 3;
            private List<Float> values = Collections.emptyList();
            /**
             * <code>repeated float values = 3;</code>
             */
            public SensorEventBuilder addValues(float value) {
                ensureValuesIsMutable();
                values.add(value);
                onChanged();
                return this;
            }

            private SensorEventBuilder() {
                maybeForceBuilderInitialization();
            }

            private SensorEventBuilder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            private void maybeForceBuilderInitialization() {
                if (SensorEvent2.alwaysUseFieldBuilders) {
                }
            }
            private static SensorEventBuilder create() {
                return new SensorEventBuilder();
            }

            public SensorEventBuilder clear() {
                super.clear();
                type = SensorType.SENSOR_ACCELEROMETER;
                bitField0 = (bitField0 & ~0x00000001);
                accuracy = 0;
                bitField0 = (bitField0 & ~0x00000002);
                values = Collections.emptyList();
                bitField0 = (bitField0 & ~0x00000004);
                return this;
            }

            public SensorEventBuilder clone() {
                return create().mergeFromSensorEvent(buildPartial());
            }
            public Descriptors.Descriptor getDescriptorForType() {
                return CommonProto.sensorEventDescriptor;
            }
            public SensorEvent2 getDefaultInstanceForType() {
                return SensorEvent2.getDefaultInstance();
            }
            public SensorEvent2 build() {
                SensorEvent2 result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public SensorEvent2 buildPartial() {
                SensorEvent2 result = new SensorEvent2(this);
                int from_bitField0_ = bitField0;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.type = type;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.accuracy = accuracy;
                if (((bitField0 & 0x00000004) == 0x00000004)) {
                    values = Collections.unmodifiableList(values);
                    bitField0 = (bitField0 & ~0x00000004);
                }
                result.values = values;
                result.bitField0 = to_bitField0_;
                onBuilt();
                return result;
            }
            public SensorEventBuilder mergeFrom(Message other) {
                if (other instanceof SensorEvent2) {
                    return mergeFromSensorEvent((SensorEvent2) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public SensorEventBuilder mergeFromSensorEvent(SensorEvent2 other) {
                if (other == SensorEvent2.getDefaultInstance()) return this;
                if (other.hasType()) {
                    setType(other.type);
                }
                if (other.hasAccuracy()) {
                    setAccuracy(other.accuracy);
                }
                if (!other.values.isEmpty()) {
                    if (values.isEmpty()) {
                        values = other.values;
                        bitField0 = (bitField0 & ~0x00000004);
                    } else {
                        ensureValuesIsMutable();
                        values.addAll(other.values);
                    }
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public SensorEventBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                SensorEvent2 parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SensorEvent2) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFromSensorEvent(parsedMessage);
                    }
                }
                return this;
            }

            @java.lang.Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return CommonProto.sensorEventFieldAccessorTable.ensureFieldAccessorsInitialized(
                        SensorEvent2.class, SensorEventBuilder.class
                );
            }

            private void ensureValuesIsMutable() {
                if (!((bitField0 & 0x00000004) == 0x00000004)) {
                    values = new ArrayList<Float>(values);
                    bitField0 |= 0x00000004;
                }
            }

        }

        static {
            defaultInstance = new SensorEvent2();
            defaultInstance.initFields();
        }

    }

    public interface SensorEventOrBuilder extends MessageOrBuilder {
    }

}

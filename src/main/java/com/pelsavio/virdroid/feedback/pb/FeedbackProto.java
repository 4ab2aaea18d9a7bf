package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

public final class FeedbackProto {
    static Descriptors.FileDescriptor descriptor;
    static final Descriptors.Descriptor internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor;
    static GeneratedMessage.FieldAccessorTable internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable;

    static {
        String[] descriptorData = {"\n\rSMW_001.proto\u0012#com.trendmicro.virdroid.feedback.pb\"&\n\u0003FPS\u0012\u0010\n\bapp_name\u0018\u0001 \u0002(\t\u0012\r\n\u0005value\u0018\u0002 \u0003(\u0002\"#\n\u0003RTT\u0012\u000b\n\u0003max\u0018\u0001 \u0002(\u0005\u0012\u000f\n\u0007average\u0018\u0002 \u0002(\u0005\"²\u0003\n\u0012SmwFeedBackMessage\u0012\u0011\n\tprocessor\u0018\u0001 \u0001(\t\u0012\u0017\n\u000fcpu_core_number\u0018\u0002 \u0001(\u0005\u0012\u0015\n\rcpu_frequency\u0018\u0003 \u0001(\t\u0012\u000e\n\u0006memory\u0018\u0004 \u0001(\u0003\u0012\u000f\n\u0007storage\u0018\u0005 \u0001(\u0003\u0012\u000b\n\u0003gpu\u0018\u0006 \u0001(\t\u0012\u0013\n\u000bgps_enabled\u0018\u0007 \u0001(\b\u0012\r\n\u0005model\u0018\b \u0001(\t\u0012\u0014\n\fnetwork_type\u0018\t \u0001(\t\u0012\u0016\n\u000eclient_version\u0018\n \u0002(\t\u0012\u0016\n\u000eserver_version\u0018\u000b \u0002(\t\u0012\u001a\n\u0012login_process_time\u0018\f \u0001(\u0005\u0012", "D\n\u0012heartbeat_interval\u0018\r \u0003(\u000b2(.com.trendmicro.virdroid.feedback.pb.RTT\u00125\n\u0003fps\u0018\u000e \u0003(\u000b2(.com.trendmicro.virdroid.feedback.pb.FPS\u0012\u0013\n\u000bencode_time\u0018\u000f \u0001(\u0005\u0012\u0013\n\u000bdecode_time\u0018\u0010 \u0001(\u0005B4\n#com.trendmicro.virdroid.feedback.pbB\rFeedbackProto"};
        DescriptorAssigner assigner = new DescriptorAssigner();
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_com_pelsavio_virdroid_feedback_pb_FPS_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_pelsavio_virdroid_feedback_pb_FPS_descriptor, new String[]{"AppName", "Value"});
        internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_com_pelsavio_virdroid_feedback_pb_RTT_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_pelsavio_virdroid_feedback_pb_RTT_descriptor, new String[]{"Max", "Average"});
        internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_pelsavio_virdroid_feedback_pb_SmwFeedBackMessage_descriptor, new String[]{"Processor", "CpuCoreNumber", "CpuFrequency", "Memory", "Storage", "Gpu", "GpsEnabled", "Model", "NetworkType", "ClientVersion", "ServerVersion", "LoginProcessTime", "HeartbeatInterval", "Fps", "EncodeTime", "DecodeTime"});
    }

    private FeedbackProto() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }
}

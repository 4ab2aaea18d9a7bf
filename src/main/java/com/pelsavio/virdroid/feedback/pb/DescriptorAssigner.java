/*
 * Protobuf descriptor callback that stores the built file descriptor in FeedbackProto.descriptor;
 * returning null registers no extensions.
 */
package com.pelsavio.virdroid.feedback.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class DescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
        FeedbackProto.descriptor = root;
        return null;
    }
}

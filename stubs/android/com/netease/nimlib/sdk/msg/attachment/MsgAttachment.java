// Stand-in for the NetEase IM SDK: the attachment of a message.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}

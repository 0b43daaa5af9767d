/*
 * Returns fixed Japanese user-facing texts, each a constant with an embedded line break.
 */
package net.dravivan.cloud.sdk.messages;

import net.dravivan.cloud.sdk.messages.MessageSource;

public final class ResourceMessages implements MessageSource {

  @Override
  public String getProcessingMessage() {
    return "処理中です。\nお待ちください。";
  }
  @Override
  public String getMediaKeyMissingMessage() {
    // Says appc_media_key is unset, naming AndroidManifest.xml.
    return "appc_media_keyが設定されていません\n(AndroidManifest.xml)";
  }
  
}

// Stand-in for the dravivan cloud SDK's MessageSource: the texts the SDK shows to the user (ResourceMessages supplies them).
package net.dravivan.cloud.sdk.messages;

public interface MessageSource {

  /** Text shown while the SDK is working. */
  String getProcessingMessage();

  /** Text shown when the appc_media_key entry is missing from AndroidManifest.xml. */
  String getMediaKeyMissingMessage();
}

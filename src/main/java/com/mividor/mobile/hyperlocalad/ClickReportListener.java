/*
 * Handles the result of a request that reports a listing click. Each of the three callbacks only
 * writes a debug line through AdUtils.logDebug and keeps no state, so a failed report is neither
 * retried nor passed on.
 */
package com.mividor.mobile.hyperlocalad;

import java.io.ByteArrayOutputStream;

    final class ClickReportListener implements ResponseCallback
    {
     
      @Override
	public final void onFailed(String urlString, Object userObject, int responseCode)
      {
          AdUtils.logDebug(null, "ListingClicked Failed URL=" + urlString + "\n" + ">>>ResponseCode="
                  + responseCode);
      }

      @Override
      public final void onSuccess(String urlString, Object userObject, ByteArrayOutputStream inputBuffer)
      {
          // The userObject is concatenated as it is, so the log shows whatever the caller attached
          // to the request.
          AdUtils.logDebug(null, "Successfully reported listing clicked in MIP for listing:" + userObject);
      }

      @Override
      public final void onException(String urlString, Object userObject, Exception ex)
      {
          // Only the exception message is logged, not its stack trace.
          AdUtils.logDebug(null, "ListingClicked Exception URL=" + urlString + "\n" + ">>> Exception="
                  + ex.getMessage());        
      }
  }

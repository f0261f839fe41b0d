package com.jalvivio.request;

import com.jalvivio.request.util.JalvivioRetryPolicy;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public abstract class JalvivioRequest<RESULT>
  extends SpringAndroidSpiceRequest<RESULT> {

  /**
   * Every request gets JalvivioRetryPolicy here, so subclasses need not set one.
   */
  public JalvivioRequest(Class<RESULT> clazz) {
    super(clazz);
    setRetryPolicy(new JalvivioRetryPolicy());
  }
}

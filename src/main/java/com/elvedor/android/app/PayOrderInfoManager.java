/*
 * Lazily created process-wide holder for a single i91PayOrderInfo, which it hands out again on
 * each call.
 */
package com.elvedor.android.app;

import java.util.UUID;

public class PayOrderInfoManager
{
  private static PayOrderInfoManager instance = null;
  private i91PayOrderInfo payOrderInfo = null;


  private PayOrderInfoManager()
  {
  }

  public static PayOrderInfoManager getPayOrderInfoManager()
  {
    if(instance == null)
    {
      instance = new PayOrderInfoManager();
    }

    return instance;
  }

  public i91PayOrderInfo getPayOrderInfo()
  {
    // The first call only creates the object; later calls return the same instance with
    // CooperatorOrderSerial replaced by a fresh random UUID string, so each later fetch carries a
    // new serial.
    if(payOrderInfo == null)
    {
      payOrderInfo = new i91PayOrderInfo();
    }
    else
    {
      payOrderInfo.CooperatorOrderSerial = UUID.randomUUID().toString();
    }

    return payOrderInfo;
  }
}

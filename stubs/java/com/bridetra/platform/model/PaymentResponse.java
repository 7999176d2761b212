// Stand-in for the account SDK's payment reply (outside code, not rebuilt); the billing stand-in
// never accepts a payment, so none is made.
package com.bridetra.platform.model;

import com.bridetra.platform.response.ResponseData;

public class PaymentResponse extends ResponseData {
}

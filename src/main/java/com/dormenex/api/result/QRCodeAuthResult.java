/*
 * Serializable result type with no fields, so deserializing it reads no data.
 */
package com.dormenex.api.result;

import java.io.Serializable;

public class QRCodeAuthResult implements Serializable{

}

/*
 * Holds a delivery day label, an optional time and a numeric delivery mode.
 */
package com.dormenex.client.bean

import java.util.Date

data class O2OOrderDistributeBean(val day:String, val time: Date?, val deliveryMode:Int)

// Stand-in for Umeng push's IUmengCallback (the served Umeng push AAR holds Android-only bytecode that the JVM refuses).
package com.umeng.message;

public interface IUmengCallback {
	void onSuccess();

	void onFailure(String code, String message);
}

// Stand-in for the Tongdun SDK's cn.tongdun.android.shell.exception.FMException.
package cn.tongdun.android.shell.exception;

public class FMException extends Exception {
	public FMException(String message) {
		super(message);
	}
}

// Stand-in for the Tencent IM SDK's core com.tencent.imcore.MessageLocator: what finds one message again.
package com.tencent.imcore;

public class MessageLocator {
	private final long seq;
	private final long rand;
	private final long time;

	public MessageLocator(long seq, long rand, long time) {
		this.seq = seq;
		this.rand = rand;
		this.time = time;
	}

	public long getSeq() {
		return seq;
	}

	public long getRand() {
		return rand;
	}

	public long getTime() {
		return time;
	}
}

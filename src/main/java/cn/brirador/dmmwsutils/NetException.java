/*
 * Checked exception that signals a failed network access and carries only a message.
 */
package cn.brirador.dmmwsutils;

/**
 * 网络访问失败
 */
public class NetException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetException(String message) {
		super(message);
	}
}

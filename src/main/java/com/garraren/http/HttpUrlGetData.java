/*
 * Holds one process-wide Connection, taken from Connection.getInstance() when the class loads.
 */
package com.garraren.http;

/**
 * 全局的请求对象
 */
public class HttpUrlGetData {
	public static Connection conntection = Connection.getInstance();
}

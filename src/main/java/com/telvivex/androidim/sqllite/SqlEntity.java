package com.telvivex.androidim.sqllite;

import org.litepal.crud.DataSupport;

/**
 * 所有存储数据的基类
 */
public class SqlEntity extends DataSupport {	

}

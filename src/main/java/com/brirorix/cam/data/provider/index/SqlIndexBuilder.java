/*
 * Builds a SQL "create index" statement; for example buildCreateIndex("Stores", "zip") returns
 * "create index stores_zip on Stores (zip);".
 */
package com.brirorix.cam.data.provider.index;

public final class SqlIndexBuilder {
	
	public static String buildCreateIndex(String tableName,String indexColumn) {
		StringBuilder sb = new StringBuilder("create index ");		
		sb.append(tableName.toLowerCase()).append("_").append(indexColumn).append(" on ").append(tableName).append(" (")
				.append(indexColumn).append(");");
		return sb.toString();
	}

}

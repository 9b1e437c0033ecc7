/*
 * Holds a search's category, label, slogan and sort order, set once at construction with the sort
 * order parsed from text. Only category and slogan have getters.
 */
package com.mividor.mobile.hyperlocalad;

final class SearchHeader 
{
	private String category;
	private String label;
	private String slogan;
	private Integer sortOrder;
	
	public SearchHeader(String category, String label, String slogan, String sortOrder) 
	{
		this.category = category;
		this.label = label;
		this.slogan = slogan;
		// sortOrder must be a decimal integer string; null or text such as "1.5" throws
		// NumberFormatException here.
		this.sortOrder = Integer.parseInt(sortOrder);
	}

	public String getCategory() 
	{
		return category;
	}

	public String getSlogan()
	{
		return slogan;
	}
	
}

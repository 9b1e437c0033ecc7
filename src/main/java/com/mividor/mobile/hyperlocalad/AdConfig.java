package com.mividor.mobile.hyperlocalad;

final class AdConfig 
{
	private String adId;
	private String label;
	private String phone;
	private Integer sortOrder;
	
	public AdConfig(String adId, String label, String phone, String sortOrder) 
	{
		this.adId = adId;
		this.label = label;
		this.phone = phone;
		// sortOrder must be a decimal integer string; null or text such as "1.5" throws
		// NumberFormatException here.
		this.sortOrder = Integer.parseInt(sortOrder);
	}

	public String getAdId() 
	{
		return adId;
	}

	public String getPhone()
	{
		return phone;
	}
	
}

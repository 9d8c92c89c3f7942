/*************************************************************************
 Stand-in for the FOTA client library (libfotaclient)
 Description
	FMMMainThread loads this library at start.  The upgrade natives of
	ProcUpgrade and DownloadPackage are not here yet.
************************************************************************/

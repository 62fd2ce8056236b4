{"result":1,"message":"success","upgrade":{"version":"9.56","memo":"Faster customer lists.","url":"d/idaowei-9.56.apk","download_url":"d/idaowei-9.56.apk","ismust":"0"}}

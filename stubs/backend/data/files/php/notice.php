{"result": 1, "message": "The server will be updated tonight from 23:00 to 23:30."}

<html><body><h3>Privacy statement</h3><p>Your location, contacts and files are used only for the features you open and are not passed to others.</p></body></html>

package app.stub

package gamebase.stub

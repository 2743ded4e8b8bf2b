#!/bin/sh
# starts the client against the server
java -jar client.jar jnp://lpserver.example.com:2099 -Dlocale=de_AT

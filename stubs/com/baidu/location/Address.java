// Plain stand-in for the Baidu location SDK's Address: the parts of a located address.
package com.baidu.location;

public class Address {
    public String address;
    public String district;
    public String street;
    public String streetNumber;
}

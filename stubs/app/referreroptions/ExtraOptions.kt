/* Stand-in for the install-referrer setup options (app.referreroptions.ExtraOptions); no member of it is used. */
package app.referreroptions

class ExtraOptions
